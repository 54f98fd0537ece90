/*
 * Config is read through key lookups with defaults. The feature list is the one settable part, and
 * the tests replace it after a purchase.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * The server's login answer: the session token, the app config and the user's paid features.
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> config;
    private List<UserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getConfig(String key, String def) {
        // Returns def when the map is null or the key maps to null, so a missing key never yields
        // null unless def is null.
        return config == null || config.get(key) == null ? def : config.get(key);
    }

    public boolean getConfigBoolean(String key, boolean def) {
        // Any stored text other than "true", ignoring case, gives false, even when def is true.
        return Boolean.parseBoolean(getConfig(key, String.valueOf(def)));
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
