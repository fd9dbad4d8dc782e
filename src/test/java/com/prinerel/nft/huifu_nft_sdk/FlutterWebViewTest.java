/*
 * Drives the payment web view through a MainActivity built by Robolectric and the Dart side of the
 * engine stub. createView builds platform view 7 with a start url, and the tests then call the
 * view's WebViewClient and ChromeClient directly, as the browser would. Media and settings
 * requests leave through startActivityForResult; answer() pops the next started intent and feeds
 * back a result, which the view receives as an activity result. Every callback value the page gets
 * lands in answers, so the tests check it by index and by size. Permissions are granted on the
 * application shadow before a chooser opens.
 */
package com.prinerel.nft.huifu_nft_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.example.singular_fire_app.MainActivity;

import faceverify.FaceVerifier;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlutterWebViewTest {
    /**
     * The uri a gallery pick returns; page answers are compared to it by equality.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/5");
    private MainActivity activity;
    private DartExecutor dart;
    private FlutterWebView view;
    private WebView web;
    private FlutterWebView.ChromeClient chrome;
    /**
     * Holds every value the page callbacks receive, nulls and empty arrays included, in arrival
     * order; size checks prove that each chooser answered once.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void createView() {
        // FileProvider keeps its roots from the first test; each test has its own storage folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup() runs the activity from create through visible, so its engine is ready before the
        // platform view is requested.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // View id 7 names both channels used later, com.prinerel.nft/WebView_7 and
        // com.prinerel.nft/WebView_event_7; the creation map supplies the first url.
        view = (FlutterWebView) dart.createPlatformView(HuifuNftSdkPlugin.VIEW_TYPE, 7,
                Collections.singletonMap("url", "https://pay.example.test/start"));
        web = (WebView) view.getView();
        // The cast fails unless the view installs its own ChromeClient.
        chrome = (FlutterWebView.ChromeClient) shadowOf(web).getWebChromeClient();
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /**
     * A collector for the array callback; each answer adds one Uri[] or null.
     */
    private final ValueCallback<Uri[]> filesCallback = answers::add;

    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /** The activity that the view started for a result, answered as the user leaves it. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        // Returns null when nothing was started, so the next line throws; calling answer therefore
        // also asserts that a start happened, and it consumes that start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Looks up the request code recorded for this intent and calls onActivityResult with it.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }

    @Test
    public void loadsNavigatesAndReportsProgress() {
        assertEquals("https://pay.example.test/start", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        String channel = "com.prinerel.nft/WebView_7";
        // canBack answers with the strings "0" or "1", not with a boolean.
        assertEquals("0", dart.invokeMethod(channel, "canBack", null).value);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // An http(s) link is loaded by the view and reported as handled; the alipays link returns
        // false and loads nothing, so the last url stays the same.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://pay.example.test/next"));
        assertEquals("https://pay.example.test/next", shadowOf(web).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        assertEquals("https://pay.example.test/next", shadowOf(web).getLastLoadedUrl());
        // The shadow keeps no history, so setCanGoBack is what turns canBack to "1".
        shadowOf(web).setCanGoBack(true);
        assertEquals("1", dart.invokeMethod(channel, "canBack", null).value);
        assertEquals("true", dart.invokeMethod(channel, "goBack", null).value);
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        List<Object> events = dart.listen("com.prinerel.nft/WebView_event_7", null);
        chrome.onProgressChanged(web, 45);
        client.onPageFinished(web, "https://pay.example.test/next");
        client.onReceivedHttpError(web, null, null);
        // Progress 45 is sent as the fraction 0.45 with six decimals; a finished page and an HTTP
        // error each send "1", even with a null request and response.
        assertEquals(List.of("0.450000", "1", "1"), events);

        assertFalse(FlutterWebView.isVideoMode(view));
        // A url with vedio in its path turns video mode on, which changes how later file choosers
        // are answered.
        client.shouldOverrideUrlLoading(web, "https://pay.example.test/vedio/record");
        assertTrue(FlutterWebView.isVideoMode(view));

        // dispose must destroy the WebView and remove both channels of view 7.
        view.dispose();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertFalse(dart.channels().contains(channel));
        assertFalse(dart.channels().contains("com.prinerel.nft/WebView_event_7"));
    }

    @Test
    public void imageUploadWithPermissionsReachesThePage() {
        // Both grants are needed; with storage alone the camera toast appears, as the denied test
        // shows.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertTrue(chrome.onShowFileChooser(web, filesCallback, accepting("image/*")));
        ShadowActivity.IntentForResult chooser = answer(Activity.RESULT_OK, new Intent().setData(PICKED));
        // Request code 100 belongs to the chooser; its first initial intent is the camera, whose
        // output is a FileProvider uri under the app's authority.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(100, chooser.requestCode);
        Intent camera = ((Intent[]) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.singular_fire_app.fileprovider", output.getAuthority());
        // A pick comes back as the result intent's data and reaches the page as a one-element
        // array.
        assertArrayEquals(new Uri[]{PICKED}, (Uri[]) answers.get(0));

        // The camera answers with no data: the page gets the file the camera wrote.
        chrome.onShowFileChooser(web, filesCallback, accepting("image/*"));
        answer(Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{FlutterWebView.getCameraImageUri()}, (Uri[]) answers.get(1));
        // A size of 2 proves that neither chooser answered twice.
        assertEquals(2, answers.size());
    }

    @Test
    public void singleUriChooserTakesTheSamePaths() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The older single-uri form takes a ValueCallback<Uri>, so answers gets a bare Uri rather
        // than an array.
        chrome.openFileChooser(answers::add, "image/*", null);
        answer(Activity.RESULT_OK, new Intent().setData(PICKED));
        assertEquals(Collections.singletonList(PICKED), answers);
    }

    @Test
    public void deniedStorageOrCameraToastsAndOpensAppSettings() {
        // With nothing granted, storage is checked first: its toast shows and the app settings
        // page is started.
        chrome.onShowFileChooser(web, filesCallback, accepting("image/*"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("读取权限被拒绝"));
        ShadowActivity.IntentForResult settings = answer(Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings page targets this package through a package: uri.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.intent.getData());
        // The callback is still called, with null, even though no chooser opened.
        assertEquals(Collections.singletonList(null), answers);

        // Storage is granted but the camera is still missing, so the camera toast follows, again
        // with the settings page.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        chrome.onShowFileChooser(web, filesCallback, accepting("image/*"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("摄像机权限被拒绝"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, answer(Activity.RESULT_CANCELED, null).intent.getAction());
    }

    @Test
    public void videoModeCapturesAndAnswersOnce() {
        Uri video = Uri.parse("content://media/external/video/media/9");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example.test/vedio");
        chrome.onShowFileChooser(web, filesCallback, accepting("image/*"));
        ShadowActivity.IntentForResult capture = answer(Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(110, capture.requestCode);
        assertArrayEquals(new Uri[]{video}, (Uri[]) answers.get(0));

        chrome.onShowFileChooser(web, filesCallback, accepting("image/*"));
        answer(Activity.RESULT_CANCELED, null);
        // A cancel gives the array callback an empty array, and the single-uri callback below gets
        // Uri.EMPTY, never null.
        assertArrayEquals(new Uri[0], (Uri[]) answers.get(1));
        assertEquals(2, answers.size());

        chrome.openFileChooser(answers::add, "image/*", null);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Uri.EMPTY, answers.get(2));
    }

    @Test
    public void verificationChooserNeedsCameraAndAudio() {
        // Camera and audio are missing, so the view requests them with code 11 instead of
        // capturing.
        chrome.onShowFileChooser(web, filesCallback, accepting("video/*"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);
        // Activity.requestPermissions itself starts the permission activity, so that start is the
        // next one, not a capture.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        chrome.onShowFileChooser(web, filesCallback, accepting("video/*"));
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The request code comes from the FaceVerifier stub's capture; this test leaves that start
        // unanswered.
        assertEquals(FaceVerifier.REQUEST_VERIFY_VIDEO, capture.requestCode);
    }

    @Test
    public void verificationOriginIsGrantedOnceTheCameraIsAllowed() {
        // The FaceVerifier singleton matches an origin by host only; its host field is shared,
        // hence the reset at the end.
        FaceVerifier.getInstance().setVerifyHost("verify.example.test");
        List<String[]> granted = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://verify.example.test/");
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                granted.add(resources);
            }

            @Override
            public void deny() {
            }
        };
        chrome.onPermissionRequest(request);
        // With the camera missing, the view asks for it with code 12 and leaves the web request
        // unanswered.
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(granted.isEmpty());

        grant(Manifest.permission.CAMERA);
        chrome.onPermissionRequest(request);
        // The same request, sent again after the grant, is granted exactly the resources it asked
        // for.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted.get(0));
        // The reset is skipped if an assertion above fails.
        FaceVerifier.getInstance().setVerifyHost(null);
    }
}
