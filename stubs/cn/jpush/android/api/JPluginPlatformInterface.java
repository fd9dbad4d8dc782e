// Stand-in for the JPush SDK's JPluginPlatformInterface (a push service: not served, not rebuilt). It only logs
// the activity starts and stops that it is told of, under its own tag.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class JPluginPlatformInterface {
    private static final String TAG = "JPluginPlatformInterface";

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getLocalClassName());
    }
}
