package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.net.net.CacheUtils;

/**
 * Whether the account's free period is over, as the server said at login ("needPay" in its
 * config); without that answer payment is needed.
 */
public class FreeExpireHelp {
    public static boolean isNeedPay() {
        return CacheUtils.getLoginData().getConfigBoolean("needPay", true);
    }
}
