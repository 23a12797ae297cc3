/* Stand-in for the InMobi SDK's IMInterstitial: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IMInterstitial {
    public enum State {
        INIT, LOADING, READY, ACTIVE, UNKNOWN
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMInterstitialListener listener;
    private IMIncentivisedListener incentivisedListener;
    private State state = State.INIT;

    public IMInterstitial(Activity activity, String appId) {
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public void setIMIncentivisedListener(IMIncentivisedListener listener) {
        this.incentivisedListener = listener;
    }

    public State getState() {
        return state;
    }

    public void loadInterstitial() {
        state = State.LOADING;
        // Loading never fails here, unlike InMobi.
        handler.post(() -> {
            state = State.READY;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public void show() {
        if (state != State.READY) {
            return;
        }
        state = State.ACTIVE;
        // The incentive completes at once with a fixed reward of 1, where InMobi waits for the
        // user.
        handler.post(() -> {
            if (listener != null) {
                listener.onShowInterstitialScreen(this);
            }
            if (incentivisedListener != null) {
                Map<Object, Object> rewards = new HashMap<>();
                rewards.put("reward", 1);
                incentivisedListener.onIncentCompleted(this, rewards);
            }
        });
    }
}
