/*
 * Adapts the platform's activity lifecycle interface to six lambdas and keeps a count of the
 * activities that are between start and stop. Saving instance state is ignored.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity lifecycle callbacks that hand each event to the given lambda and count the activities
 * started and not yet stopped.
 */
class LifecycleCallbacks(
    private val onCreate: (Activity, Bundle?) -> Unit,
    private val onStart: (Activity) -> Unit,
    private val onResumed: (Activity) -> Unit,
    private val onPaused: (Activity) -> Unit,
    private val onStop: (Activity) -> Unit,
    private val onDestroy: (Activity) -> Unit
) : Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0

    fun activityCount(): Int = startedActivities

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        onCreate(activity, savedInstanceState)

    override fun onActivityStarted(activity: Activity) {
        // The count changes before the lambda runs, so the lambda sees the updated value. With one
        // activity, it reads 1 inside onStart and 0 inside its onStop.
        startedActivities++
        onStart(activity)
    }

    override fun onActivityResumed(activity: Activity) = onResumed(activity)

    override fun onActivityPaused(activity: Activity) = onPaused(activity)

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        onStop(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = onDestroy(activity)
}
