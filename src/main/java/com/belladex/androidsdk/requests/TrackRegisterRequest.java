/*
 * Sends the device registration to the API as a Volley POST. The JSON body is parsed from
 * data.toJson(). execute builds the request and queues it in one step. If toJson's text can't be
 * parsed, the JSONException is printed and nothing is sent. A reply is only logged privately, and
 * the error listener does nothing, so the caller gets no result either way.
 */
package com.belladex.androidsdk.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belladex.config.Config;
import com.belladex.util.Constants;
import com.belladex.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the device registration to the server.
 */
public class TrackRegisterRequest {
    /**
     * Fixed when the class is initialized, from Config.API_URL at that moment. Config must
     * therefore point at the right server before this class is first used.
     */
    private static final String URL = Config.API_URL + Constants.METHOD_TRACK_REGISTER;
    private TrackRegisterData data;

    public TrackRegisterRequest(TrackRegisterData data) {
        this.data = data;
    }

    private JsonObjectRequest getRequest() throws JSONException {
        // data.toJson() is parsed here, so a malformed string fails before any request exists.
        return new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(data.toJson()),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Logger.logPrivate("TRACKED REGISTER " + result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public void execute() {
        try {
            NetworkRequestsQueue.execute(getRequest());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
