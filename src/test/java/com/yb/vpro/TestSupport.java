package com.yb.vpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Shared set-up of the Robolectric device and a local HTTP server for the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * An HTTP server on 127.0.0.1 that answers each path with a fixed status and body, or, for a
     * negative status, closes the connection without an answer.
     */
    public static final class Server implements AutoCloseable {
        /**
         * Counted under the registered context path, not the request path, so "/files/m2.mp4" adds
         * to "/files/". The count is taken before the gate, so a held request is counted at once.
         */
        public final Map<String, Integer> hits = new ConcurrentHashMap<>();
        private final HttpServer server;
        /**
         * A count of 0 lets await return at once until hold() is called. The field is volatile so
         * handler threads see a latch set by the test thread.
         */
        private volatile CountDownLatch gate = new CountDownLatch(0);

        public Server() throws IOException {
            // Port 0 takes any free port, which url() reads back. Backlog 0 takes the system
            // default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }

        public Server answer(String path, int status, String body) {
            return answer(path, status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Server answer(String path, int status, byte[] body) {
            // HttpServer matches contexts by path prefix, so "/files/" answers every path below
            // it.
            server.createContext(path, exchange -> {
                hits.merge(path, 1, Integer::sum);
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and the answer is still sent.
                    Thread.currentThread().interrupt();
                }
                if (status < 0) {
                    // Closing before sendResponseHeaders leaves the client without even a status
                    // line.
                    exchange.close();
                    return;
                }
                // In HttpServer a length of 0 means chunked transfer, so an empty body goes out as
                // an empty chunked stream.
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            return this;
        }

        /**
         * Holds every answer until the returned release runs, so that a test can start an activity
         * before its request is answered.
         */
        public Runnable hold() {
            CountDownLatch latch = new CountDownLatch(1);
            // Only answers that read the gate after this assignment wait on the new latch. Each
            // hold gets its own latch, so its release frees only those answers.
            gate = latch;
            return latch::countDown;
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        @Override
        public void close() {
            // A delay of 0 does not wait for open exchanges to finish.
            server.stop(0);
        }
    }

    /** Measures and lays out the activity's window as a 1080 x 1920 phone screen. */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY forces this size whatever the layout params say. List rows exist as children
        // only after this layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    public static void wifi(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network is reported available in both cases, and only its state flips between
        // connected and disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    public static void avcEncoder() {
        // Profile levels and color formats are empty; only the name, the encoder flag and the mime
        // type are set.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("encoder.avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[0])
                        .build())
                .build());
    }

    /** Installs a messaging app that takes plain-text shares, as a phone with Twitter has one. */
    public static void twitter() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.Composer";
        twitter.activityInfo.applicationInfo = new ApplicationInfo();
        twitter.nonLocalizedLabel = "Twitter";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
    }

    /** The share text that the chooser's first extra target, the messaging app, is handed. */
    public static String sharedText(Intent chooser) {
        // This throws if the chooser carries no initial intents, i.e. if no messaging app was
        // installed with twitter().
        return ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Runs the main looper, its clock 10 ms further each round, until the condition holds, for at
     * most 10 s.
     */
    public static void loopUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is on the wall clock, apart from the looper's virtual clock. Each round
        // moves the looper 10 ms and also sleeps a real 10 ms, so background threads such as HTTP
        // calls can finish.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The condition is checked only after idling, so even a condition that already holds
            // costs one round.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }
}
