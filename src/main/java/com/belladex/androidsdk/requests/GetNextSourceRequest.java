/*
 * Asks the API which ad source to use next. It posts the app id as JSON through the shared Volley
 * queue and delivers the answer to the callback as an Integer. A response whose success flag is
 * false gives 0, while an unreadable response or a network error gives null, so the callback can
 * tell three outcomes apart.
 */
package com.belladex.androidsdk.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belladex.config.Config;
import com.belladex.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNextSourceRequest {
    private String appId;
    private RequestCallback<Integer> callback;
    private static final String URL = Config.API_URL + Constants.METHOD_NEXT_SOURCE;

    public GetNextSourceRequest(String appId, RequestCallback<Integer> callback) {
        this.appId = appId;
        this.callback = callback;
    }

    private JsonObjectRequest getRequest() {
        try {
            JSONObject params = new JSONObject()
                    .put("appId", appId);
            return new JsonObjectRequest(Request.Method.POST, URL, params,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    try {
                        // The key must match the server's spelling exactly. If the key is absent,
                        // getBoolean throws and the callback gets null.
                        boolean success = result.getBoolean("succsess");
                        // Stays 0 when the server reports no success.
                        int newSource = 0;
                        if (success) {
                            newSource = result.getInt("source");
                        }

                        // The callback is called without a null check, so the constructor must
                        // receive a non-null one.
                        callback.execute(newSource);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.execute(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.execute(null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON parameters throws.
        return null;
    }

    /**
     * Each call builds a new request, so a single instance can be executed more than once.
     */
    public void execute() {
        NetworkRequestsQueue.execute(getRequest());
    }
}
