package com.zalvidor.component.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the app's one event bus. Events are posted from worker threads too.
 */
public final class BusProvider {

    /**
     * ThreadEnforcer.ANY allows posting from any thread. Subscribers then run on the poster's
     * thread, which is why postOnUiThread exists.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private static Handler sMainHandler;

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    /**
     * Posts the event on the main thread: at once when called there, otherwise through the main
     * looper.
     */
    public static void postOnUiThread(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
            return;
        }
        // Created on the first off-main call. The lock keeps concurrent callers from each creating
        // a handler.
        synchronized (BusProvider.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BUS.post(event);
            }
        });
    }
}
