/*
 * Reports one ad event, identified by zone, source, action type, ad type, device id and network
 * name, to the tracking endpoint as a JSON POST through the shared queue. A response whose success
 * flag is false triggers a resend from the same instance, counted in retryAttempts up to
 * MAX_RETRY_ATTEMPTS. Transport errors end tracking silently, with no retry. The public
 * constructor starts the count at 0.
 */
package com.belladex.androidsdk.requests;

import com.belladex.config.Config;
import com.belladex.util.Constants;
import com.belladex.util.Logger;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackAdAction {
    private static final String URL = Config.API_URL + Constants.METHOD_TRACK_ACTION;
    /**
     * Starting from 0, at most four sends happen: the first plus three retries after unsuccessful
     * responses, as the count goes 0→1→2→3 and then stops.
     */
    private static final int MAX_RETRY_ATTEMPTS = 3;

    private String appId;
    private int zoneId, source, actionType, adType;
    private String advertisingId;
    private String netName;
    private int retryAttempts;

    private void handleResult(JSONObject result){

        try {
            // The key must match the server's spelling; if it is missing, the exception path skips
            // both the retry and the log line.
            boolean success = result.getBoolean("succsess");

            if (!success && retryAttempts < MAX_RETRY_ATTEMPTS) {
                retryAttempts++;
                // The resend reuses this instance, so the incremented counter carries over. The
                // log line below still runs once per response, including unsuccessful ones.
                execute();
            }

            Logger.logPrivate("TRACKED AD ACTION " + actionType + " source: " + source);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Private so that only the public constructor, with a count of 0, is used from outside.
     */
    private TrackAdAction(String appId, int zoneId, int source, int actionType, int adType, String advertisingId, int retryAttempts, String netName) {
        this.appId = appId;
        this.zoneId = zoneId;
        this.source = source;
        this.actionType = actionType;
        this.adType = adType;
        this.advertisingId = advertisingId;
        this.retryAttempts = retryAttempts;
        this.netName = netName;
    }

    public TrackAdAction(String appId, int zoneId, int source, int actionType, int adType, String advertisingId, String netName) {
        this(appId, zoneId, source, actionType, adType, advertisingId, 0, netName);
    }

    private  JsonObjectRequest getRequest() {

        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject()
                    .put("appId", appId)
                    .put("zoneId", zoneId)
                    .put("source", source)
                    .put("actionType", actionType)
                    .put("adType", adType)
                    .put("deviceId", advertisingId)
                    .put("net", netName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JsonObjectRequest(Request.Method.POST, URL, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        handleResult(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Builds a new request on each call, which lets handleResult resend with the same fields.
     */
    public void execute() {
        NetworkRequestsQueue.execute(getRequest());
    }

}
