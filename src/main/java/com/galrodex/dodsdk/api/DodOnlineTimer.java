/*
 * Repeats a callback on a Handler every TIME milliseconds until StopTimer is called; Begin chooses
 * whether the first run happens at once or after one period.
 */
package com.galrodex.dodsdk.api;

import android.os.Handler;

import com.galrodex.dodsdk.callback.DodOnlineCallBack;

public class DodOnlineTimer {

    /**
     * Bound to the looper of the thread that constructs the timer, so every callback runs on that
     * thread.
     */
    Handler handler = new Handler();
    Runnable runnable = null;
    private int TIME;
    private boolean mStop = false;

    public DodOnlineTimer(int time) {
        TIME = time;
    }

    public void Begin(final DodOnlineCallBack eventCall, boolean now) {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (eventCall != null) {
                        eventCall.onUpdate();
                    }
                    // The callback runs before the stop check, so a stop requested inside it lets
                    // that run finish but prevents the next one.
                    if (mStop) {
                        handler.removeCallbacks(this);
                    } else {
                        handler.postDelayed(this, TIME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (now) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, TIME);
        }

    }

    public void StopTimer() {
        // mStop is never cleared, so a stopped timer stays stopped; a later Begin runs its
        // callback at most once.
        mStop = true;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

    }
}
