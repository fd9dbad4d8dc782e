/*
 * Answers every call on its channel, whatever the method name, with the screen's physical diagonal
 * in inches as a string, worked out from the default display's pixel size and per-axis dpi.
 */
package app.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DiagonalSizeHandler implements MethodChannel.MethodCallHandler {

    private Activity activity;

    public DiagonalSizeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        //c)获取宽、高(单位：像素)
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //e)屏幕物理宽(单位：英寸)
        float widthInches = width / dm.xdpi;
        //f)屏幕物理高(单位：英寸)
        float heightInches = height / dm.ydpi;
        //g)屏幕尺寸(单位：英寸)
        double screenSize = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
        // For example, 1080 by 1920 pixels at 480 dpi on both axes gives 2.25 by 4 inches and a
        // diagonal near 4.59.
        result.success(""+screenSize);
    }
}
