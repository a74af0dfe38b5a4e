package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.LocalServer;

/**
 * The host's part in the tests: what Android and the user do around the app's own code (answer
 * permissions, start the activity an intent names, let time pass), and the local stand-in server.
 */
public class AppHost {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.RECORD_AUDIO};

    /** A new process: the app's static state back to its start. */
    public static void newProcess() {
        CacheHelper.instance = null;
        MApp.languageMode = 1;
    }

    /** A test of a new process with the stand-in server on its default config. */
    public abstract static class WithServer {
        protected LocalServer server;

        @Before
        public void startServer() throws Exception {
            newProcess();
            server = AppHost.startServer(config("0", "0"));
        }

        @After
        public void stopServer() {
            server.stop();
        }
    }

    public static LocalServer startServer(String config) throws IOException {
        File file = File.createTempFile("app-config", ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(config.getBytes("UTF-8"));
        }
        return LocalServer.start(file);
    }

    public static String config(String status, String startAdStatus) {
        String files = "http://127.0.0.1:" + LocalServer.PORT + "/files/";
        return "{\"force_update_url\":\"" + files + "app.apk\",\"status\":\"" + status
                + "\",\"web_url\":\"" + files + "index.html\",\"ad_status\":\"0\","
                + "\"start_ad_img_url\":\"" + files + "ad.png\",\"start_ad_url\":\"" + files
                + "index.html\",\"start_ad_status\":\"" + startAdStatus + "\",\"ad_img_url\":\"\"}";
    }

    public static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Lets time pass on the main looper, with short sleeps for the app's worker threads. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Android starting the activity that the app asked for last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Android laying out the screen. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view showing that text. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps row i of a sticky-header list. */
    public static void clickRow(Activity activity, int i) {
        layout(activity);
        ListView list = ((StickyListHeadersListView) activity.findViewById(R.id.stick_list_view)).getWrappedList();
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
    }

    /** The app's own start up to the home screen, its categories loaded. */
    public static HomeActivity startHome() throws Exception {
        grantPermissions();
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        final HomeActivity home = next(loading, HomeActivity.class);
        waitFor(() -> !home.dataLoading);
        layout(home);
        return home;
    }
}
