/*
 * Lets an app get SDK lifecycle forwarding and back-button handling by extending one activity
 * instead of wiring each callback itself.
 */
package com.belladex.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.belladex.util.BellaDexPrivate;

/**
 * Base activity that calls the superclass first and then forwards each lifecycle callback to
 * BellaDexPrivate.
 */
public class BellaDexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BellaDexPrivate.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		BellaDexPrivate.onStart(this);
	}

    @Override
    public void onResume() {
        super.onResume();
        BellaDexPrivate.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BellaDexPrivate.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BellaDexPrivate.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BellaDexPrivate.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // Back first tries to close an open ad, so a press that dismisses an ad does not also
        // leave the activity. Before startup finishes, closeAd returns false and back behaves as
        // usual.
        boolean adWasClosed = BellaDexPrivate.closeAd();
        if (!adWasClosed) {
            super.onBackPressed();
        }
    }
}
