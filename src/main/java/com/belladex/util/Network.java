package com.belladex.util;

/**
 * One network entry of a zone in the config, with the source of the config it came from.
 */
public class Network {
    private String name;
    private String appId;
    private String appKey;
    private int priority;
    private int source;

    public Network(String name, String appId, String appKey, int priority, int source) {
        this.name = name;
        this.appId = appId;
        this.appKey = appKey;
        this.priority = priority;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
