package com.belladex.util;

public class Constants {
    //SOURCES
	public static final int SOURCE_USER = 0;
	/**
	 * Paired with BELLADEX_NAME when the SDK reports its own show requests and failures.
	 */
	public static final int SOURCE_BELLADEX = 1;
    public static final String BELLADEX_NAME = "belladex";
    /**
     * Network names are kept next to BELLADEX_NAME as the name half of a source pair.
     */
    public static final String CHARTBOOST_NAME = "chartboost";
    public static final String ADMOB_NAME = "admob";
    public static final String APPLOVIN_NAME = "applovin";
    public static final String ADCOLONY_NAME = "adcolony";
    public static final String INMOBI_NAME = "inmobi";
    public static final String VUNGLE_NAME = "vungle";
    public static final String REVMOB_NAME = "revmob";
    public static final String STARTAPP_NAME = "startapp";

    //SDK METHODS
    public static final String METHOD_NEXT_SOURCE = "getNextSource";
    /**
     * Names of the server methods, grouped under SDK METHODS.
     */
    public static final String METHOD_GET_CONFIG = "getConfig";
    public static final String METHOD_TRACK_ACTION = "trackAdAction";
    public static final String METHOD_TRACK_REGISTER = "trackRegister";

    //ACTION CODE
    public static final int ACTION_AD_LOADED = 0;
    /**
     * Action codes run from 0 to 7 without gaps.
     */
    public static final int ACTION_AD_SHOW_REQUEST = 1;
    public static final int ACTION_AD_IMPRESSION = 2;
    public static final int ACTION_AD_CLICKED = 3;
    public static final int ACTION_AD_SKIPED = 4;
    public static final int ACTION_AD_LOAD_FAILED = 5;
    public static final int ACTION_AD_SHOW_FAILED = 6;
    public static final int ACTION_AD_BELLADEX_REQUEST = 7;

    //AD TYPE
    public static final int AD_TYPE_BANNER = 0;
    /**
     * Ad type codes run from 0 to 2.
     */
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_VIDEO = 2;

    //SDK CALLS FOR LIFECYCLE METHODS
    public static final int SDK_METHOD_ON_CREATE = 1;
    public static final int SDK_METHOD_ON_START = 2;
    public static final int SDK_METHOD_ON_RESUME = 3;
    public static final int SDK_METHOD_ON_PAUSE = 4;
    public static final int SDK_METHOD_ON_ON_STOP = 5;
    public static final int SDK_METHOD_SHOW_INTERSTITIAL = 6;
    public static final int SDK_METHOD_ON_DESTROY = 7;

}
