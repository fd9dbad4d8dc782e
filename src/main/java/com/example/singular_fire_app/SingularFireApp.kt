/*
 * Registers activity lifecycle callbacks in attachBaseContext, before onCreate, and answers
 * through hasStartedActivities whether any activity is counted, which the push receiver uses to
 * pick how to deliver a notification. onCreate publishes the instance for the static app accessor
 * and, from Android P, gives each non-main process its own WebView data directory suffix.
 */
package com.example.singular_fire_app

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import lifecycle.LifecycleCallbacks

class SingularFireApp : Application() {
    private val tag: String = "LifeApplication"
    /**
     * Created on first access, which happens at registration in attachBaseContext; every hook only
     * logs the current activity state.
     */
    private val callbacks by lazy {
        LifecycleCallbacks(
            onCreate = { _, _ ->
                Log.e(tag, "onCreate: ${hasStartedActivities()}")
            },
            onStart = {
                Log.e(tag, "onStart: ${hasStartedActivities()}")
            },
            onResumed = {
                Log.e(tag, "onResumed: ${hasStartedActivities()}")
            },
            onPaused = {
                Log.e(tag, "onPaused: ${hasStartedActivities()}")
            },
            onStop = {
                Log.e(tag, "onStop: ${hasStartedActivities()}")
            },
            onDestroy = {
                Log.e(tag, "onDestroy: ${hasStartedActivities()}")
            }


        )
    }

    /**
     * 上下文
     */
    private var context: Context? = null


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        registerActivityLifecycleCallbacks(callbacks)
    }

    fun hasStartedActivities(): Boolean {
        return callbacks.activityCount() > 0
    }

    override fun onCreate() {
        super.onCreate()
        instance = this@SingularFireApp
        context = this

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName()
            if (packageName != processName) { // 判断不等于默认进程名称
                // Each process must use its own WebView data directory, so the process name makes
                // this one distinct.
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    companion object {
        private var instance: SingularFireApp? = null

        /**
         * Throws if read before onCreate has assigned instance.
         */
        val app: SingularFireApp
            get() = instance!!
    }
}
