/*
 * Keeps the login credentials and the server's LoginVO (stored as Gson JSON) in shared
 * preferences, and answers feature checks from the cached user features. Every getter reads the
 * preferences again, so a value written by a setter is seen by the next read.
 */
package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.util.Date;

/**
 * The account kept between starts: credentials and the server's login answer.
 */
public class CacheUtils {
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String LOGIN_DATA = "login_data";

    public static LoginDto getUserPassword() {
        // Missing values come back as empty strings, not null.
        return new LoginDto((String) SharePreferenceUtils.get(USER_NAME, ""), (String) SharePreferenceUtils.get(PASSWORD, ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        SharePreferenceUtils.put(USER_NAME, userName);
        SharePreferenceUtils.put(PASSWORD, password);
    }

    /**
     * Never null: with nothing cached it is an empty LoginVO.
     */
    public static LoginVO getLoginData() {
        LoginVO loginVO = HttpUtils.GSON.fromJson((String) SharePreferenceUtils.get(LOGIN_DATA, ""), LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        SharePreferenceUtils.put(LOGIN_DATA, HttpUtils.GSON.toJson(loginVO));
    }

    /**
     * True only while the cached user features hold this feature with an end date still ahead.
     */
    public static boolean canUse(FeatureEnum feature) {
        // getLoginData parses the stored JSON again on each call, so this method parses it twice.
        // A null feature list counts as having no feature.
        if (getLoginData().getUserFeatures() != null) {
            for (UserFeatureVO userFeature : getLoginData().getUserFeatures()) {
                // A feature with no end time never counts, and an end time at or before now fails
                // the after test. For example, an end time one minute ago gives false, so the loop
                // moves on.
                if (userFeature.getFeature() == feature && userFeature.getEndTime() != null
                        && userFeature.getEndTime().after(new Date())) {
                    return true;
                }
            }
        }
        return false;
    }
}
