package com.belladex.config;

public class Config {
	public static final String SDK_VERSION = "0.5";
    /**
     * The system properties belladex.apiUrl and belladex.geoIpUrl replace these addresses.
     */
    public static final String API_URL = System.getProperty("belladex.apiUrl", "http://192.168.1.87:9000/api/");
    public static final String GEO_IP_URL = System.getProperty("belladex.geoIpUrl", "http://ipinfo.io/json");
    /**
     * When false, Logger.logPrivate prints nothing; logPublic is not affected.
     */
    public static final boolean DEBUG = false;
}
