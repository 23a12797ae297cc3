/*
 * Fetches the ad-network configuration for an app from the API on a background thread. The parsed
 * NetworksConfig is handed to an optional callback on the UI thread. doInBackground builds a GET
 * URL carrying the app id and SDK version, reads the whole response body and parses it. Any I/O
 * failure yields null, which onPostExecute passes on to the callback unchanged.
 */
package com.belladex.androidsdk.requests;

import android.os.AsyncTask;

import com.belladex.config.Config;
import com.belladex.util.Constants;
import com.belladex.util.Logger;
import com.belladex.util.NetworksConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class GetConfigRequest extends AsyncTask<Void, Void, NetworksConfig> {

	private String appId;
	private RequestCallback<NetworksConfig> callback;

	public GetConfigRequest(String appId, RequestCallback<NetworksConfig> callback){
		super();
		this.appId = appId;
		this.callback = callback;
	}

	public GetConfigRequest(String appId){
		this(appId, null);
	}

	@Override
	protected NetworksConfig doInBackground(Void... params) {
		Logger.logPrivate("GET CONFIG STARTED");
		HttpURLConnection urlConnection = null;

		try {
			// The query carries appId and ver plus a fixed platform=android, each value
			// URL-encoded by getQueryString.
			URL url = new URL(Config.API_URL + Constants.METHOD_GET_CONFIG + "?" + getQueryString(appId, Config.SDK_VERSION));
			urlConnection = (HttpURLConnection) url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String config = "";
			String line;
			// readLine drops line breaks, so a multi-line body is joined into one string before
			// JSON parsing.
			while ((line = reader.readLine()) != null) {
				config += line;
			}
			Logger.logPrivate("GET CONFIG FINISHED");
			return NetworksConfig.fromJson(config);
		} catch (UnknownHostException e) {
			Logger.logPublic("Unable to connect to BellaDex servers. Please check if your device is connected to the Internet and you have <uses-permission android:name=\"android.permission.INTERNET\" /> added to your AndroidManifest.xml");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block runs after the return in the try too, so the connection is
			// released on both success and failure.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		Logger.logPrivate("GET CONFIG FAILED");
		return null;
	}

    @Override
    protected void onPostExecute(NetworksConfig networksConfig) {
        super.onPostExecute(networksConfig);

		// Only the one-argument constructor leaves the callback null, and then the result is
		// dropped. Otherwise the callback also receives null when the fetch failed.
		if(callback != null) {
			callback.execute(networksConfig);
		}
    }

	/**
	 * Both values are encoded as form data in UTF-8, for example an appId of "a b" becomes "a+b".
	 */
	private String getQueryString(String appId, String sdkversion) {
		String charset = "UTF-8";
        String query = null;
		try{
			query = String.format("appId=%s&ver=%s&platform=android",
							URLEncoder.encode(appId, charset),
							URLEncoder.encode(sdkversion, charset));

		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}

		return query;
	}
}
