/*
 * Keeps one Volley request queue for the whole process, created on first use, and every JSON
 * request here is added to it. execute is synchronized so that concurrent first calls create only
 * one queue.
 */
package com.belladex.androidsdk.requests;

import com.belladex.util.BellaDexPrivate;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class NetworkRequestsQueue {

    private static RequestQueue queue;

    private NetworkRequestsQueue() {
    }

    public static synchronized void execute(JsonObjectRequest req) {
        if(queue == null){
            // Created from the activity that is current at the first call, so one must exist then.
            queue = Volley.newRequestQueue(BellaDexPrivate.getCurrentActivity());
        }
        queue.add(req);
    }
}
