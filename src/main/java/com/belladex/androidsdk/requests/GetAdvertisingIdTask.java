package com.belladex.androidsdk.requests;

import android.app.Activity;
import android.os.AsyncTask;

import com.belladex.util.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id off the main thread and hands it to the callback on the main
 * thread, or null when it can't be read.
 */
public class GetAdvertisingIdTask extends AsyncTask<Void, Void, String> {

    private Activity activity;
    private RequestCallback<String> callback;

    public GetAdvertisingIdTask(Activity activity, RequestCallback<String> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        } catch (Exception e) {
            Logger.logPrivate("GET ADVERTISING ID FAILED " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String advertisingId) {
        callback.execute(advertisingId);
    }
}
