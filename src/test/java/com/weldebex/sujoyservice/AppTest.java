/*
 * Base class for the app tests. Before each test it launches a separate backend process from a
 * seed file and waits for it to listen, and after each test it kills that process. Helpers start
 * Splash under Robolectric, optionally as a logged-in engineer. They drive the main looper by
 * hand, because the backend answers on other threads and their callbacks run only when the looper
 * is idled.
 */
package com.weldebex.sujoyservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Runs the app from Splash against a fresh stand-in backend (stubs/backend) for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Process backend;
    ActivityController<Splash> controller;
    Splash activity;

    @Before
    public void startBackend() throws Exception {
        startBackend(line -> true);
    }

    /** Restarts the backend on the seed lines that keep accepts. */
    void startBackend(Predicate<String> keep) throws Exception {
        // Any running backend is stopped first, so a test can restart it with a smaller seed.
        stopBackend();
        File seed = File.createTempFile("seed", ".tsv");
        seed.deleteOnExit();
        // The filtered copy goes to a temp file, so stubs/seed.tsv itself is never changed.
        Files.write(seed.toPath(), Files.readAllLines(new File("stubs/seed.tsv").toPath())
                .stream().filter(keep).collect(Collectors.toList()));
        // The backend's stdout is discarded, and its stderr appears with the test's own output.
        backend = new ProcessBuilder("java", "-cp", "target/stubs", "Backend", seed.getPath(), "target/tls/key.p12")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Polls port 443 on loopback every 50 ms. After 200 tries (about 10 s), or if the process
        // has died, the test fails.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (java.io.IOException notYet) {
                assertTrue("backend did not start", i < 200 && backend.isAlive());
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopBackend() throws Exception {
        if (backend != null) {
            backend.destroyForcibly();
            // Waiting for the exit frees the port before a later start binds it.
            backend.waitFor();
        }
    }

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Weldebex_b_useful", Context.MODE_PRIVATE);
    }

    Splash start() {
        // setup() runs create, start and resume, so Splash has committed its first fragment.
        controller = Robolectric.buildActivity(Splash.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts as after a login of that engineer (the backend answers its phone as the key). */
    Splash startAs(String phone) {
        // A non-empty "flag" makes Splash open Home instead of Login; the phone is stored under
        // all three keys, as registration does.
        prefs().edit().putString("flag", "pktoshik").putString("phone", phone)
                .putString("id", phone).putString("business", phone).commit();
        return start();
    }

    /** Idles the main looper until done, while the backend answers on other threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper to run posted callbacks, then sleeps 50 ms; 300 rounds,
        // about 15 s, are allowed.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Pauses the backend process, so that its next answer comes only at releaseBackend. */
    void holdBackend() throws Exception {
        // SIGSTOP freezes the process, so a request already sent stays unanswered.
        new ProcessBuilder("sh", "-c", "kill -STOP " + backend.pid()).start().waitFor();
    }

    /** Runs what the test did meanwhile, lets the backend answer, and runs the answer. */
    void releaseBackend() throws Exception {
        // Idling first runs the test's queued clicks and back presses before any answer exists.
        shadowOf(Looper.getMainLooper()).idle();
        new ProcessBuilder("sh", "-c", "kill -CONT " + backend.pid()).start().waitFor();
        // Waits until the answer's callback is posted, which makes the main looper non-idle; the
        // final idle then runs it.
        for (int i = 0; shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            assertTrue("timed out", i < 300);
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The bound rows of the shown list. */
    List<View> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerviewH);
        if (list != null) {
            // Measuring and laying out a 480 by 1600 pixel area makes the RecyclerView bind rows.
            // Only rows that fit become children, and a screen without the list gives an empty
            // list.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }
}
