package com.belladex.config;

public class Config {
	public static final String SDK_VERSION = "0.5";
    public static final String API_URL = "http://192.168.1.87:9000/api/";
    /**
     * When false, Logger.logPrivate prints nothing; logPublic is not affected.
     */
    public static final boolean DEBUG = false;
}
