/*
 * setMessage stores the latest step in a volatile field that a single daemon watchdog reads. The
 * watchdog is created lazily on the first call under the class lock, so only one ever starts. Each
 * round it posts a task that sets a fresh flag on the main looper and sleeps 5 s. If the flag is
 * still unset, it logs an error naming the last step.
 */
package com.sellerio.anrcheck;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the step the app is in. The first call starts a watchdog that posts a no-op to the main
 * looper every 5 s and logs the last step when the previous one has not run by then.
 */
public class AnrCheck {
    private static final String TAG = "AnrCheck";
    private static final long PERIOD = 5000L;

    private static volatile String lastMessage;
    private static Thread watchdog = null;

    public static synchronized void setMessage(String message){
        lastMessage = message;
        if (watchdog == null){
            watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    watch();
                }
            }, TAG);
            watchdog.setDaemon(true);
            watchdog.start();
        }
    }

    private static void watch(){
        Handler handler = new Handler(Looper.getMainLooper());
        while (true){
            // A new flag each round means a task from an earlier round that runs late cannot mark
            // this round as answered.
            final AtomicBoolean ran = new AtomicBoolean(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ran.set(true);
                }
            });

            try {
                Thread.sleep(PERIOD);
            }
            catch (InterruptedException ex){
                return;
            }

            if (!ran.get()){
                Log.e(TAG, "Main thread has not answered for " + PERIOD + " ms, last step: " + lastMessage);
            }
        }
    }
}
