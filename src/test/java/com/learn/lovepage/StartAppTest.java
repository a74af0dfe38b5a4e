/*
 * Launches LoadingActivity with different configs served by a local HTTP server and checks where
 * the start leads: home, an ad page, a web page or an installer. Each test begins as a fresh
 * process, and a test that starts a server keeps it in a field so tearDown stops it. In these
 * tests status 0 goes home, optionally through a start ad; status 1 opens web_url; status 2
 * downloads and installs an update. The helpers wait for the next started intent, check its target
 * class and read a WebView's last loaded URL.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionActivity;
import com.learn.lovepage.formj.ADFragment;
import com.learn.lovepage.formj.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.LocalServer;

/** The start, from LoadingActivity's launch with the stand-in given each config. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * Base URL of the server's static files. AD_URL adds a query so the ad page's URL can be told
     * apart from the plain index page.
     */
    static final String FILES = "http://127.0.0.1:" + LocalServer.PORT + "/files/";
    static final String AD_URL = FILES + "index.html?from=ad";
    LocalServer server;

    @Before
    public void setUp() {
        // Resets app state so each test starts like a fresh process, whatever the previous test
        // stored.
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        // Null when a test never started a server.
        if (server != null) {
            server.stop();
        }
    }

    /** The README's start command: prints what the user sees once the app has started. */
    @Test
    public void start() throws Exception {
        server = AppHost.startServer(AppHost.config("0", "0"));
        HomeActivity home = AppHost.startHome();
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        System.out.println("Showing: " + home.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.toString(), texts.contains("甜蜜日常") && texts.contains("早安问候"));
    }

    /** No answer (stand-in stopped) or a garbled one still leads home 2 s after the permissions answer, a denial too. */
    @Test
    public void noOrGarbledAnswerStillGoesHome() throws Exception {
        // No stand-in: no answer; the user denies the permissions and cancels the tip.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // LoadingActivity first starts the library's PermissionActivity. Building it from that
        // intent lets the test answer the permission request directly.
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, nextStarted(loading)).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(loading).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Every requested permission gets PERMISSION_DENIED, so the whole request is refused.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // At 1999 ms, one millisecond short of the 2 s delay, nothing may have started yet.
        // nextStarted then waits past the delay for home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(loading).peekNextStartedActivity());
        assertStarted(HomeActivity.class, nextStarted(loading));

        // A truncated JSON body that cannot be parsed; the start must still end at home.
        server = AppHost.startServer("{\"status\": "); // garbled answer, permissions granted
        AppHost.grantPermissions();
        assertStarted(HomeActivity.class, nextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
    }

    /** The start ad in frame_mj; a tap opens WebViewActivity on start_ad_url, and home follows once. */
    @Test
    public void startAdTapOpensAdPageThenHome() throws Exception {
        LoadingActivity loading = launchWithAd();
        ((ADFragment) loading.getSupportFragmentManager().findFragmentById(R.id.frame_mj))
                .getView().findViewById(R.id.iv_ad).performClick();
        // The tap opens the ad page on AD_URL, and home is started right after it.
        assertEquals(AD_URL, lastUrl(AppHost.next(loading, WebViewActivity.class)));
        assertStarted(HomeActivity.class, nextStarted(loading));
        // Five more seconds of looper time pass with no further start, so the ad countdown does
        // not start home a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(loading).peekNextStartedActivity());
    }

    /** The skip control, or the countdown running out, leads home without the ad page. */
    @Test
    public void startAdSkipOrCountdownGoesHome() throws Exception {
        LoadingActivity loading = launchWithAd();
        loading.findViewById(R.id.tv_skip).performClick();
        assertStarted(HomeActivity.class, nextStarted(loading));
        // The second launch gets no tap, so the countdown alone starts home. It reuses the running
        // server, because launchWithAd starts one only when the field is null.
        assertStarted(HomeActivity.class, nextStarted(launchWithAd()));
    }

    /** Status 1 opens WebViewActivity on web_url and closes the loading screen. */
    @Test
    public void webShellOpensWebUrl() throws Exception {
        server = AppHost.startServer(AppHost.config("1", "0"));
        AppHost.grantPermissions();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The config arrives asynchronously, so this polls until an activity start is recorded.
        AppHost.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(FILES + "index.html", lastUrl(AppHost.next(loading, WebViewActivity.class)));
        assertTrue(loading.isFinishing());
    }

    /** Status 2 asks for the permissions, downloads the update with progress shown, then asks Android to install it. */
    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        server = AppHost.startServer(AppHost.config("2", "0"));
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        AppHost.waitFor(() -> shadowOf(loading).getLastRequestedPermission() != null);
        // The first start is the system permission request. Taking it here leaves the install
        // intent next in line.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(loading).getNextStartedActivity().getAction());
        // The user grants them; the download starts with its notification.
        AppHost.grantPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        // A new int array is all zeros, and 0 equals PERMISSION_GRANTED, so every permission
        // counts as granted.
        int[] granted = new int[request.requestedPermissions.length];
        loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        NotificationManager manager = loading.getSystemService(NotificationManager.class);
        // The first notification belongs to the download, and its progress bar is scaled to a
        // maximum of 100.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // The install intent is started only after the download ends, so this wait also covers the
        // download.
        AppHost.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        TextView tip = loading.findViewById(R.id.splash_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("更新中100%", tip.getText().toString());
        Intent install = shadowOf(loading).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is written to MJAPP/app.apk on external storage and handed to the installer
        // through the app's FileProvider authority. Its bytes must match the file the server
        // serves.
        File apk = new File(Environment.getExternalStorageDirectory(), "MJAPP/app.apk");
        assertEquals(FileProvider.getUriForFile(loading, "com.learn.lovepage.fileprovider", apk), install.getData());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    /** LoadingActivity launched with status 0 and a start ad, until the ad shows in frame_mj. */
    private LoadingActivity launchWithAd() throws Exception {
        // Starts a server only if none is running, with start_ad_url rewritten to AD_URL so an ad
        // tap can be recognised.
        if (server == null) {
            server = AppHost.startServer(AppHost.config("0", "1").replace(
                    "\"start_ad_url\":\"" + FILES + "index.html", "\"start_ad_url\":\"" + AD_URL));
        }
        AppHost.grantPermissions();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The ad fragment is attached only after the config arrives, so this polls until it
        // appears in frame_mj.
        AppHost.waitFor(() -> loading.getSupportFragmentManager().findFragmentById(R.id.frame_mj) instanceof ADFragment);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.frame_mj).getVisibility());
        return loading;
    }

    private static Intent nextStarted(LoadingActivity loading) throws Exception {
        // peek leaves the intent queued; getNextStartedActivity then removes it, so the following
        // call sees the next start.
        AppHost.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return shadowOf(loading).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> type, Intent intent) {
        // Compares class names, since the intent names its target only through its component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static String lastUrl(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
