package com.zalvidor;

import android.os.Looper;

import com.squareup.otto.Bus;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend for a test class and points the app at it. The app reads its base
 * URL once, from the system property zalvidor.server, so every test class of a run serves on the
 * same loopback port, with fresh server state.
 */
public final class StandInServer {

    public interface Condition {
        boolean done();
    }

    private static StubServer sServer;

    private StandInServer() {
    }

    public static StubServer start() {
        // Stopping the earlier server frees the port before it is reused.
        stop();
        forgetEarlierScreens();
        // The port is chosen once per run and kept in a property. The app reads zalvidor.server
        // only once, so later classes must serve at the same address.
        int port = Integer.getInteger("zalvidor.test.port", 0);
        if (port == 0) {
            port = freePort();
            System.setProperty("zalvidor.test.port", String.valueOf(port));
        }
        sServer = StubServer.start(port);
        // Set again on every start, so it matches the running server.
        System.setProperty("zalvidor.server", sServer.baseUrl());
        return sServer;
    }

    public static void stop() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /**
     * The app's event bus is static, so it outlives a Robolectric test while the screens an earlier
     * test class left open stay registered on it; a fresh process would start with an empty bus.
     */
    private static void forgetEarlierScreens() {
        Bus bus = BusProvider.getInstance();
        try {
            // These names are Otto's private fields; if they are renamed, NoSuchFieldException
            // surfaces here as an IllegalStateException.
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                Field field = Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(bus)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper (its clock a frame at a time) while the app's loaders and requests work in the background, until the
     * condition holds; fails after ten seconds.
     */
    public static void waitUntil(Condition condition) {
        // A wall-clock deadline, because loaders and requests run on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the main looper's clock by one 16 ms frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.done()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // Gives the background threads real time to make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int freePort() {
        // Port 0 lets the system choose a free port; the socket closes before the port is
        // returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
