// Stand-in for the face-verification SDK's FaceVerifier (a verification service: not served, not rebuilt).
// A chooser that asks for video is a verification request; the verification host is none until one is set;
// handling a verification chooser starts a video capture and returns true.
package faceverify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FaceVerifier {
    public static final int REQUEST_VERIFY_VIDEO = 0x5656;
    private static final FaceVerifier INSTANCE = new FaceVerifier();
    private String verifyHost;

    public static FaceVerifier getInstance() {
        return INSTANCE;
    }

    public void setVerifyHost(String host) {
        verifyHost = host;
    }

    public void setupWebView(WebView webView, Context context) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    public boolean isVerifyRequest(WebView webView, WebChromeClient.FileChooserParams params, String acceptType) {
        if (params != null) {
            for (String type : params.getAcceptTypes()) {
                if (type.startsWith("video")) {
                    return true;
                }
            }
        }
        return acceptType != null && acceptType.startsWith("video");
    }

    public boolean isVerifyOrigin(String origin) {
        return verifyHost != null && verifyHost.equals(Uri.parse(origin).getHost());
    }

    public boolean handleFileChooser(ValueCallback<Uri> callback, String acceptType, Activity activity) {
        return startCapture(activity);
    }

    public boolean handleShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
                                         WebChromeClient.FileChooserParams params) {
        return startCapture(activity);
    }

    private boolean startCapture(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VERIFY_VIDEO);
        return true;
    }
}
