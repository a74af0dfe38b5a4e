package com.learn.lovepage;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.LocalServer;

/** Job 1: the start, status 0 without start ad, to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        server = AppHost.startServer(AppHost.config("0", "0"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The README's start command: prints what the user sees once the app has started. */
    @Test
    public void start() throws Exception {
        HomeActivity home = AppHost.startHome();
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        System.out.println("Showing: " + home.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.toString(), texts.contains("甜蜜日常") && texts.contains("早安问候"));
    }
}
