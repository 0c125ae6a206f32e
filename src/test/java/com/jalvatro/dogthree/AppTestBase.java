/*
 * Shared Robolectric base for the app tests. The first test to run starts one stub server and
 * points the dog, api and weixin URL system properties at it, so every later test talks to the
 * same server. After each test, replies still in flight are allowed to land and the event bus is
 * dropped. await repeatedly runs the main looper until a condition holds or ten seconds pass.
 */
package com.jalvatro.dogthree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.cache.RxBus;
import stubserver.StubServer;

/** Starts the stub server once, points the app's three base URLs at it, and waits for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so a single server serves every test that shares this class.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // Set only once because the server address never changes afterwards.
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("dog.url", server.url());
            System.setProperty("api.url", server.url());
            System.setProperty("weixin.url", server.url());
        }
    }

    /**
     * Lets answers still on their way reach this test's screens, not the next test's stored user;
     * a new bus keeps this test's screens from hearing the next test's events.
     */
    @After
    public void drainAnswers() throws InterruptedException {
        // Gives the io threads time to post their results before the main looper is drained.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        RxBus.instance = null;
    }

    /** Runs the main looper until the condition holds (the server answers on Rx's io threads). */
    protected static void await(BooleanSupplier done) {
        // Ten-second deadline for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // A short pause between polls lets background threads make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
