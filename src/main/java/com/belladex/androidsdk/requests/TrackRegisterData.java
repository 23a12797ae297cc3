/*
 * Collects a snapshot of device, locale, carrier, connectivity and location details and serializes
 * it to a JSON string for registration. Build and locale values are read as fields initialize. The
 * constructor queries telephony, audio and connectivity services through the given activity and
 * copies city, ip and country from an optional ConnectionInfo. Setters let callers change any
 * field before toJson, which writes each field under a fixed key and omits the keys of null
 * fields.
 */
package com.belladex.androidsdk.requests;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belladex.config.Config;
import com.belladex.util.BellaDexPrivate;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackRegisterData {
    private String engine;
    private String platform = "Android";
    /**
     * Build constants and default locale and time-zone values are captured once when the object is
     * created, so later locale changes are not reflected.
     */
    private String brand = Build.MANUFACTURER;
    private String platformVersion = Build.VERSION.RELEASE;
    private String deviceId;
    private String deviceModel = Build.MODEL;
    /**
     * Locale string such as "en_US"; countryCode below keeps only the country part, "US", and is
     * empty when the default locale has no country.
     */
    private String deviceLocale = Locale.getDefault().toString();
    private String sdkVersion = Config.SDK_VERSION;
    private String countryCode = Locale.getDefault().getCountry();
    /**
     * Stays null unless setDeviceName is called, so toJson leaves the key out. The
     * manufacturer-plus-model name goes to deviceHardware instead.
     */
    private String deviceName = null;
    private String systemName = "Android OS";
    private String systemTimeZone= TimeZone.getDefault().getID();
    private String carrierName;
    /**
     * Operator digits after the first three, or null when the operator string is too short.
     */
    private String networkCode;
    private String isoCountryCode;
    /**
     * True unless changed through setPreloading.
     */
    private boolean preloading = true;
    /**
     * Raw music-stream volume index from AudioManager, not a fraction: an index of 7 on a stream
     * whose maximum is 15 is stored as 7.0.
     */
    private double mediaVolume;
    /**
     * One of "wifi", "3g" or "n/a", set by generateNetworkType.
     */
    private String networkType;
    private String deviceHardware;
    /**
     * city, country and ip stay null when no ConnectionInfo is passed, and are then absent from
     * the JSON.
     */
    private String city;
    private String country;
    private String ip;
    private String appId;

    /**
     * currentActivity must be non-null, since every system-service lookup goes through it. cInfo
     * may be null. The engine is taken from BellaDexPrivate at construction time.
     */
    public TrackRegisterData(Activity currentActivity, String deviceId, String appId, GetNetworkInfoRequest.ConnectionInfo cInfo)
    {
        this.deviceId = deviceId;
        carrierName = ((TelephonyManager)currentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        networkCode = generateNetworkCode(currentActivity);

        AudioManager audioManager = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);
        // getStreamVolume returns an int, and it widens to double here.
        mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        networkType = generateNetworkType(currentActivity);
        isoCountryCode = generateIsoCountryCode(currentActivity);
        deviceHardware = generateDeviceName();

        if(cInfo != null) {
            city = cInfo.city;
            ip = cInfo.ip;
            country = cInfo.country;
        }
        this.appId = appId;
        this.setEngine(BellaDexPrivate.getEngine());
    }


    /**
     * Avoids repeating the manufacturer. Manufacturer "Acme" with model "Acme X1" gives "Acme X1",
     * and "acme" with "Phone 2" gives "Acme Phone 2". The prefix check is case-sensitive, so
     * "acme" with "Acme X1" gives "Acme Acme X1".
     */
    public String generateDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest, for example "lg" becomes "Lg" and
     * "HTC" is returned as is. Null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Country of the network the phone is registered on, which can differ from the locale-based
     * countryCode, for example while roaming.
     */
    private String generateIsoCountryCode(Activity currentActivity) {
        TelephonyManager tel = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE );
        return tel.getNetworkCountryIso();
    }

    /**
     * The operator string is the country code followed by the network code. For example "310260"
     * yields "260". A null or short string, including an empty one from an unregistered device,
     * gives null.
     */
    private String generateNetworkCode(Activity currentActivity) {
        TelephonyManager tel = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE );

        String networkOperator = tel.getNetworkOperator();
        String res = null;

        // The network code follows the three-digit country code.
        if(networkOperator != null && networkOperator.length() >= 4) {
            res = networkOperator.substring(3);
        }

        return res;
    }

    private String generateNetworkType(Activity currentActivity)
    {
        String res;
        ConnectivityManager cm = (ConnectivityManager)currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if(isConnected) {
            // Any connected network that is not Wi-Fi, such as mobile of any generation or
            // ethernet, falls through to "3g".
            boolean isWiFi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

            if(isWiFi){
                res = "wifi";
            } else {
                res = "3g";
            }
        } else {
            res = "n/a";
        }

        return  res;
    }

    public String getEngine() {
        return engine;
    }

    /**
     * Setters change only the stored field; toJson reads fields when called, so changes made after
     * construction appear in its output.
     */
    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceLocale() {
        return deviceLocale;
    }

    public void setDeviceLocale(String deviceLocale) {
        this.deviceLocale = deviceLocale;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemTimeZone() {
        return systemTimeZone;
    }

    public void setSystemTimeZone(String systemTimeZone) {
        this.systemTimeZone = systemTimeZone;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getNetworkCode() {
        return networkCode;
    }

    public void setNetworkCode(String networkCode) {
        this.networkCode = networkCode;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public boolean isPreloading() {
        return preloading;
    }

    public void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }

    public double getMediaVolume() {
        return mediaVolume;
    }

    public void setMediaVolume(double mediaVolume) {
        this.mediaVolume = mediaVolume;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDeviceHardware() {
        return deviceHardware;
    }

    public void setDeviceHardware(String deviceHardware) {
        this.deviceHardware = deviceHardware;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so unset fields such as
     * deviceName are simply left out. If any put throws, the result is "{}" rather than a partial
     * object. mediaVolume always comes from an int, so its value is finite.
     */
    public String toJson(){
        String res;

        try {
            JSONObject jsonObj = new JSONObject()
                    .put("platform", platform)
                    .put("brand", brand)
                    .put("platformVersion", platformVersion)
                    .put("deviceId", deviceId)
                    .put("deviceModel", deviceModel)
                    .put("deviceLocale", deviceLocale)
                    .put("sdkVersion", sdkVersion)
                    .put("countryCode", countryCode)
                    .put("deviceName", deviceName)
                    .put("systemName", systemName)
                    .put("systemTimeZone", systemTimeZone)
                    .put("carrierName", carrierName)
                    .put("networkCode", networkCode)
                    .put("isoCountryCode", isoCountryCode)
                    .put("preloading", preloading)
                    .put("mediaVolume", mediaVolume)
                    .put("networkType", networkType)
                    .put("deviceHardware", deviceHardware)
                    .put("city", city)
                    .put("country", country)
                    .put("ip", ip)
                    .put("appId", appId)
                    .put("engine", engine);

            res = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            res = "{}";
        }

        return res;
    }
}
