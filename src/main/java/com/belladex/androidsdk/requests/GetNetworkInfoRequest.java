/*
 * Asks the geo-IP URL from Config for the device's network details with a Volley GET, and turns
 * the JSON answer into a ConnectionInfo for the callback. On a Volley error the callback gets null
 * instead. execute builds the request and hands it to NetworkRequestsQueue. Both listeners report
 * to the same callback, so a caller handles success and failure in one place.
 */
package com.belladex.androidsdk.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belladex.config.Config;

import org.json.JSONObject;

/**
 * Asks the geo-IP service for the device's address, city and country. On an error the callback
 * gets null.
 */
public class GetNetworkInfoRequest {
    private RequestCallback<ConnectionInfo> callback;

    /**
     * Plain holder filled from the geo-IP answer. Any of its fields can be null.
     */
    public static class ConnectionInfo {
        public String ip;
        public String city;
        public String country;
    }

    public GetNetworkInfoRequest(RequestCallback<ConnectionInfo> callback) {
        this.callback = callback;
    }

    private JsonObjectRequest getRequest() {
        return new JsonObjectRequest(Request.Method.GET, Config.GEO_IP_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        ConnectionInfo info = new ConnectionInfo();
                        // optString with a null fallback leaves a field null when its key is
                        // absent. Callers must therefore handle a partly filled ConnectionInfo as
                        // well as a null one from the error path.
                        info.ip = result.optString("ip", null);
                        info.city = result.optString("city", null);
                        info.country = result.optString("country", null);
                        callback.execute(info);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup reaches the caller as null, not as an exception.
                callback.execute(null);
            }
        });
    }

    public void execute() {
        NetworkRequestsQueue.execute(getRequest());
    }
}
