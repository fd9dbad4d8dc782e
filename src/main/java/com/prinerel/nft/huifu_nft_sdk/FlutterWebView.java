/*
 * Hosts an Android WebView as a Flutter platform view, one per view id. A method channel answers
 * canBack and goBack, and an event channel streams load progress as fractional strings and "1"
 * when a page finishes or fails. The inner ChromeClient handles file chooser and camera permission
 * requests: face-verification requests go to FaceVerifier, while ordinary uploads store their
 * callbacks in static fields, ask for permissions and launch camera, gallery or video capture
 * activities. Results come back through the static onActivityResult, which the host activity must
 * call; it delivers into those shared callbacks and clears them.
 */
package com.prinerel.nft.huifu_nft_sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tbruyelle.rxpermissions2.RxPermissions;

import faceverify.FaceVerifier;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class FlutterWebView implements PlatformView {


    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    /**
     * Set when Flutter listens on the event channel and nulled on cancel. Every send checks it for
     * null first, so events sent before a listener exists are dropped.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Recomputed on each http navigation from whether the URL contains "vedio". When true, both
     * chooser paths start video capture instead of the image picker.
     */
    private boolean videoMode = false;
    private WebView webView;
    /**
     * Static, so shared by every FlutterWebView. A newer chooser request replaces a pending
     * callback, and each callback is set to null once it has received a value.
     */
    private static ValueCallback<Uri> fileCallback;
    private static ValueCallback<Uri[]> filePathCallbacks;
    private static final String TAG = "NftWebView";
    /**
     * onActivityResult reacts to these two codes only; the permission codes below are not handled
     * there.
     */
    private static final int REQUEST_FILE = 100;//请求标识码
    private static final int REQUEST_VIDEO = 110;//请求标识码

    /**
     * Set by startImagePicker before the chooser launches, and returned when a REQUEST_FILE result
     * carries no Intent.
     */
    private static Uri cameraImageUri; //拍照的图片路径

    /**
     * Used as request codes for ActivityCompat.requestPermissions and, through the dialog, for
     * openAppSettings.
     */
    private static final int PERMISSION_CAMERA = 12;
    private static final int PERMISSION_CAMERA_AUDIO = 11;
    /**
     * Null when the context chain holds no Activity; see findActivity.
     */
    public Activity activity;
    public Context context;

    //创建Webview
    public FlutterWebView(Context context, Map<String, Object> map, int id, FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {

        // The id in each channel name gives every view instance its own pair of channels.
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), String.format("com.prinerel.nft/WebView_%d", id));
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                // Answers with the strings "1" or "0" rather than a boolean. goBack replies "true"
                // whether or not there was a page to go back to.
                if (call.method.equals("canBack")) {//是否可返回上个页面
                    result.success(webView.canGoBack() ? "1" : "0");
                } else if (call.method.equals("goBack")) {//返回上个页面
                    webView.goBack();
                    result.success("true");
                }
            }
        });
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), String.format("com.prinerel.nft/WebView_event_%d", id));
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        eventSink = events;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        eventSink = null;
                    }
                });
        // Read from the creation params and loaded at the end of the constructor, after both
        // clients are installed, so the first page's events are seen.
        String url = (String) map.get("url");
        this.context = context;
        webView = new WebView(context);
        this.activity = findActivity(context);
        webView.setVerticalScrollBarEnabled(false);  // 隐藏竖直方向滚动条
        webView.setHorizontalScrollBarEnabled(false); // 隐藏水平方向滚动条
        WebSettings settings = webView.getSettings();
        //缩放操作
        settings.setUseWideViewPort(true); // 支持viewport属性
        settings.setLoadWithOverviewMode(true); // 页面适应屏幕
        settings.setDomStorageEnabled(true);
        //其他细节操作
        settings.setDefaultTextEncodingName("UTF-8"); //默认编码
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        settings.setAllowFileAccess(true); // 是否可访问本地文件
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setJavaScriptEnabled(true); // 设置支持javascript
        settings.setSupportZoom(true); // 设置支持缩放
        FaceVerifier.getInstance().setupWebView(webView, context);

        // Page finish and the three error callbacks all send the same "1", so the listener learns
        // that loading stopped but not whether it succeeded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (eventSink != null) {
                    eventSink.success(String.format("%d", 1));
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                if (eventSink != null) {
                    eventSink.success(String.format("%d", 1));
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (eventSink != null) {
                    eventSink.success(String.format("%d", 1));
                }
            }

            //https
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load on an SSL error, so the page is not
                // shown; the event still reports 1.
                super.onReceivedSslError(view, handler, error);
                if (eventSink != null) {
                    eventSink.success(String.format("%d", 1));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle non-http URLs itself; the "http" prefix
                // also matches https.
                if (!url.startsWith("http")) {
                    return false;
                }
                if (!TextUtils.isEmpty(url)) {
                    // Every http navigation resets the flag, so leaving a "vedio" page turns it
                    // off again.
                    videoMode = url.contains("vedio");
                }
                // Loads the URL in this same view and returns true, which keeps the navigation
                // inside this WebView.
                view.loadUrl(url);
                return true;

            }


        });

        webView.setWebChromeClient(new ChromeClient());
        // 为webview 加载url


        webView.loadUrl(url);


    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. Returns null when the
     * chain ends in a context that is neither, as it does for an application context.
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            return findActivity(contextWrapper.getBaseContext());
        }
        return null;
    }

    /**
     * The host activity must forward results here. REQUEST_FILE and REQUEST_VIDEO are handled; for
     * REQUEST_FILE the array callback takes precedence over the single-URI one.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE || requestCode == REQUEST_VIDEO) {
            if (fileCallback == null && filePathCallbacks == null) return;
            // Null when the user cancelled or no Intent came back; for example, RESULT_CANCELED
            // gives null.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            // Video results go to handleFileResult even for the single-URI callback. Settings
            // screens opened with REQUEST_FILE after a denied permission also return here, and a
            // non-OK result then gives the pending callback null.
            if (filePathCallbacks != null || requestCode == REQUEST_VIDEO) {
                handleFileResult(requestCode, resultCode, data);
            } else {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }

        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void handleFileResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_FILE && null != filePathCallbacks) || requestCode == REQUEST_VIDEO) {
            Uri[] results = null;

            if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK) {//选择图片返回码
                // No Intent is taken as a camera capture. The URI prepared in startImagePicker is
                // returned, since the photo was directed there through EXTRA_OUTPUT.
                if (data == null) {//选择摄像头
                    results = new Uri[]{cameraImageUri};
                } else {
                    String dataString = data.getDataString(); //选择图库
                    ClipData clipData = data.getClipData(); //拍照
                    // Multiple picks arrive as ClipData with one URI per item; for example, three
                    // items give an array of 3.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When the Intent also has a data string, that single URI replaces the clip
                    // list.
                    if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                }
            } else if (requestCode == REQUEST_VIDEO) {
                if (fileCallback == null && filePathCallbacks == null) return;
                Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                if (filePathCallbacks != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The array callback gets a one-element array, which holds null when OK
                        // came without an Intent; a cancel gives an empty array.
                        filePathCallbacks.onReceiveValue(new Uri[]{result});
                        filePathCallbacks = null;
                    } else {
                        filePathCallbacks.onReceiveValue(new Uri[]{});
                        filePathCallbacks = null;
                    }
                } else {
                    if (fileCallback != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            fileCallback.onReceiveValue(result);
                            fileCallback = null;
                        } else {
                            // A cancelled video gives the single callback Uri.EMPTY rather than
                            // null.
                            fileCallback.onReceiveValue(Uri.EMPTY);
                            fileCallback = null;
                        }
                    }
                }
                // Returns here so the shared delivery below runs only for REQUEST_FILE.
                return;
            }

            // A non-OK REQUEST_FILE result leaves results null, and that null is what the callback
            // receives.
            filePathCallbacks.onReceiveValue(results);
            filePathCallbacks = null;
        }
    }


    @Nullable
    @Override
    public View getView() {
        return webView;

    }


    @Override
    public void dispose() {
        // The handlers are detached before the WebView is destroyed, so later channel messages do
        // not reach it.
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        webView.destroy();
    }


    @Override
    public void onInputConnectionLocked() {
        // These four lifecycle hooks only forward to PlatformView's default methods.
        PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        PlatformView.super.onFlutterViewAttached(flutterView);

    }


    @Override
    public void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
    }

    /**
     * Face-verification requests keep their callbacks in the verify fields here, while ordinary
     * uploads use the outer static ones through the setters.
     */
    public class ChromeClient extends WebChromeClient {

        /**
         * Stored by onPermissionRequest for verified origins and granted later in
         * runTrtcFaceVerify.
         */
        private PermissionRequest permissionRequest;

        /**
         * Set by both chooser paths and passed to FaceVerifier in runOldFaceVerify.
         */
        private String acceptType;

        /**
         * runOldFaceVerify hands these verify callbacks to FaceVerifier; onActivityResult does not
         * touch them.
         */
        private ValueCallback<Uri> verifyFileCallback;

        private ValueCallback<Uri[]> verifyFilePathCallbacks;

        private FileChooserParams fileChooserParams;

        private boolean pendingVideoMode; // 用于记录需要启动的模式


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (eventSink != null) {
                // Progress is sent as a fraction string formatted with the default locale; for
                // example, 45 gives "0.450000" and 100 gives "1.000000".
                eventSink.success(String.format("%f", (double) newProgress / 100.00));
            }

        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

            // Face-verification requests, recognised from acceptType alone, keep the callback
            // locally and go through camera and audio permissions. Other requests share the static
            // callback and start either video capture or the storage and camera permission chain.
            Log.d(TAG, "openFileChooser-------");
            if (FaceVerifier.getInstance().isVerifyRequest(null, null, acceptType)) {
                this.verifyFileCallback = uploadFile;
                this.acceptType = acceptType;
                requestCameraPermissions(true);
                return;
            }

            FlutterWebView.setFileCallback(uploadFile);
            this.acceptType = acceptType;

            if (videoMode) {
                startVideoCapture();
                return;
            }
            requestStoragePermissions();

        }

        /**
         * 请求摄像头和录音权限
         */
        public void requestCameraPermissions(boolean fromVideo) {
            // fromVideo selects which verify callback runOldFaceVerify uses: true for
            // openFileChooser's, false for onShowFileChooser's. With both camera and audio granted
            // it runs at once. Otherwise, from API 23 both rationale branches send the same
            // request with code 11, and below 23 the settings dialog is shown.
            Log.d(TAG, "requestCameraAndSomePermissionsNew");
            this.pendingVideoMode = fromVideo;
            if (checkPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                //权限被赋予就跑检测流程了
                runOldFaceVerify(fromVideo);
            } else {
                Log.d(TAG, "checkSelfPermissionNew false");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) && !(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO))) {
                        Log.d(TAG, "shouldShowRequestPermissionRationale false");
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_CAMERA_AUDIO);
                    } else {
                        Log.d(TAG, "shouldShowRequestPermissionRationale true");
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_CAMERA_AUDIO);
                    }
                } else {
                    requestLegacyPermission(PERMISSION_CAMERA_AUDIO);
                }

            }
        }

        /**
         * 进行摄像头权限检查
         */
        public void requestCameraPermission() {

            // Serves WebView permission requests and asks for the camera only, with code 12. When
            // the camera is already granted it goes straight to runTrtcFaceVerify.
            if (checkPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "checkSelfPermission false");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.CAMERA)) {
                        Log.d(TAG, "shouldShowRequestPermissionRationale true");
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                    } else {
                        Log.d(TAG, "shouldShowRequestPermissionRationale false");
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                    }
                } else {
                    requestLegacyPermission(PERMISSION_CAMERA);
                }
            } else {
                Log.d(TAG, "checkSelfPermission true");
                runTrtcFaceVerify();
            }
        }


        /**
         * 统一检查权限的方法
         *
         * @param permission (Manifest.permission.)
         */
        private int checkPermission(String permission) {
            int resultSdk;
            // Both branches return PERMISSION_GRANTED or PERMISSION_DENIED, which is why callers
            // compare the result against PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resultSdk = ContextCompat.checkSelfPermission(context, permission);
                Log.d(TAG, "checkSdkPermission >=23 " + resultSdk + " permission=" + permission);
            } else {
                resultSdk = context.getPackageManager()
                        .checkPermission(permission, context.getPackageName());
                Log.d(TAG, "checkSdkPermission <23 =" + resultSdk + " permission=" + permission);
            }
            return resultSdk;
        }

        /**
         * 弹框提示获取权限
         *
         * @param requestCode eq:PERMISSION_CAMERA_AUDIO
         */
        private void requestLegacyPermission(int requestCode) {
            // Below API 23 permissions cannot be requested at run time, so the user is pointed to
            // the settings dialog instead.
            showPermissionDialog(requestCode);
        }

        private void startVideoCapture() {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 asks for high quality, and the duration limit is in seconds, so clips stop
            // at 10 s. The result comes back under REQUEST_VIDEO.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);//录制时间
            activity.startActivityForResult(intent, REQUEST_VIDEO);
        }

        private void startImagePicker() {

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The camera target lies in the external storage root and is named after the current
            // thread's CPU time in milliseconds, for example 1234.jpg.
            File imagePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");

            FlutterWebView.setCameraImageUri(Uri.fromFile(imagePath));
            // From API 24 a file URI handed to another app throws FileUriExposedException, so a
            // FileProvider content URI replaces it. getUriForFile needs a provider declared with
            // the package name plus ".fileprovider" as its authority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                FlutterWebView.setCameraImageUri(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imagePath));
            }
            Intent takeIntent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, FlutterWebView.getCameraImageUri());
            //生成最终选择的的Intent
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_TITLE, "Photo Chooser");
            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            // The gallery pick is the chooser's main Intent and the camera capture is an extra
            // initial entry. handleFileResult tells them apart by whether an Intent came back.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takeIntent});
            activity.startActivityForResult(chooser, REQUEST_FILE);

        }

        /**
         * Returns true when FaceVerifier handled the chooser; the callers in this class discard
         * the value.
         */
        public boolean runOldFaceVerify(boolean fromVideo) {
            Log.d(TAG, "enterOldFaceVerify");
            if (fromVideo) {
                if (FaceVerifier.getInstance().handleFileChooser(verifyFileCallback, acceptType, activity)) {
                    return true;
                }
            } else {
                if (FaceVerifier.getInstance().handleShowFileChooser(webView, verifyFilePathCallbacks, activity, fileChooserParams)) {
                    return true;
                }
            }
            return false;
        }

        public void runTrtcFaceVerify() {
            Log.d(TAG, "enterTrtcFaceVerify");
            // Runs only above API 21. A stored request whose origin passes isVerifyOrigin is
            // granted every resource it asked for. With no stored request, the WebView goes back a
            // page if it can; a stored request without an origin is left as is.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (null != permissionRequest && null != permissionRequest.getOrigin()) {
                    Log.d(TAG, "enterTrtcFaceVerify getOrigin()!=null");
                    //是否为腾讯的h5域名
                    if (FaceVerifier.getInstance().isVerifyOrigin(permissionRequest.getOrigin().toString())) {
                        permissionRequest.grant(permissionRequest.getResources());
                    }
                } else if (null == permissionRequest) {
                    Log.d(TAG, "enterTrtcFaceVerify request==null");
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            }

        }

        /**
         * 筛选具体权限回调
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // From API 23, only verified origins are stored and sent on to the camera permission
            // check; other requests are denied. Below it, the settings dialog is shown for every
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((null != request) && null != request.getOrigin() && FaceVerifier.getInstance().isVerifyOrigin(request.getOrigin().toString())) {//是否为腾讯的h5域名
                    Log.d(TAG, "onPermissionRequest 发起腾讯h5刷脸的相机授权");
                    // A later verified request replaces the stored one.
                    this.permissionRequest = request;
                    requestCameraPermission();
                } else if (null != request) {
                    request.deny();
                }
            } else {
                requestLegacyPermission(PERMISSION_CAMERA_AUDIO);
            }

        }


        //5.0以上选择图片
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Every path returns true, which tells the WebView the callback will be answered
            // later, here from runOldFaceVerify or from onActivityResult.
            Log.d(TAG, "onShowFileChooser-------");

            // Verification requests keep their callback and params locally and ask for camera and
            // audio with fromVideo false.
            if (FaceVerifier.getInstance().isVerifyRequest(webView, fileChooserParams, null)) {
                this.verifyFilePathCallbacks = filePathCallback;
                this.fileChooserParams = fileChooserParams;
                requestCameraPermissions(false);
                return true;
            }

            FlutterWebView.setFilePathCallbacks(filePathCallback);
            this.acceptType = fileChooserParams.getAcceptTypes()[0];

            if (videoMode) {
                startVideoCapture();
                return true;
            }

            requestStoragePermissions();

            return true;
        }

        /**
         * Kept so the dialog's button handlers can dismiss it and clear the reference.
         */
        public AlertDialog permissionDialog;

        /**
         * 请求读取内容权限
         */
        private void requestStoragePermissions() {

            // Asks for storage read first, then camera, and opens the image picker only when both
            // are granted. A refusal shows a toast and opens this app's settings page under
            // REQUEST_FILE, so returning from it resolves the pending callback through
            // onActivityResult.
            new RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean storageGranted) {
                            if (storageGranted) {
                                new RxPermissions(activity)
                                        .request(Manifest.permission.CAMERA)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean cameraGranted) {
                                                if (cameraGranted) {
                                                    startImagePicker();
                                                } else {
                                                    Toast.makeText(activity, "摄像机权限被拒绝，" + "请在设置里面开启相应权限，" + "若无相应权限部分功能将无法使用", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                                    activity.startActivityForResult(intent, REQUEST_FILE);
                                                }
                                            }
                                        });


                            } else {
                                Toast.makeText(activity, "读取权限被拒绝，" + "请在设置里面开启相应权限，" + "若无相应权限部分功能将无法使用", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                activity.startActivityForResult(intent, REQUEST_FILE);
                            }
                        }
                    });
        }


        /**
         * 显示弹出去设置权限的提示框
         *
         * @param requestCode PERMISSION_CAMERA PERMISSION_CAMERA_AUDIO
         */
        private void showPermissionDialog(final int requestCode) {
            // The dialog cannot be dismissed by back or outside taps. Confirm opens app settings
            // with requestCode, whose result onActivityResult ignores because it handles only 100
            // and 110. Cancel finishes the whole host activity.
            permissionDialog = new AlertDialog.Builder(context).setTitle("权限申请提示").setMessage("请前往设置->应用->权限中打开相关权限，否则功能无法正常运行！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    permissionDialog = null;
                    openAppSettings(requestCode);

                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    permissionDialog = null;
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }

                }
            }).setCancelable(false).show();
        }

        /**
         * 手动打开应用程序设置
         */
        private void openAppSettings(int requestCode) {
            Uri packageURI = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            // Started only when some activity resolves the intent, so a missing settings screen
            // does nothing instead of throwing ActivityNotFoundException.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivityForResult(intent, requestCode);

            }
        }

    }

    /**
     * These static accessors let other code read and change an instance's WebView, event sink and
     * video flag.
     */
    public static WebView getWebView(FlutterWebView instance) {
        return instance.webView;
    }

    public static void setEventSink(FlutterWebView instance, EventChannel.EventSink value) {
        instance.eventSink = value;
    }

    public static EventChannel.EventSink getEventSink(FlutterWebView instance) {
        return instance.eventSink;
    }

    public static void setVideoMode(FlutterWebView instance, boolean value) {
        instance.videoMode = value;
    }

    public static boolean isVideoMode(FlutterWebView instance) {
        return instance.videoMode;
    }

    /**
     * Setters for the static state the chooser flow shares across instances; each new value
     * overwrites any pending one.
     */
    public static void setCameraImageUri(Uri value) {
        FlutterWebView.cameraImageUri = value;
    }

    public static Uri getCameraImageUri() {
        return cameraImageUri;
    }

    public static void setFileCallback(ValueCallback<Uri> value) {
        FlutterWebView.fileCallback = value;
    }

    public static void setFilePathCallbacks(ValueCallback<Uri[]> value) {
        FlutterWebView.filePathCallbacks = value;
    }
}
