/*
 * Registers a broadcast receiver for the push service's message-received action, limited to
 * senders that hold the JPUSH_MESSAGE permission. Each message is parsed from the EXTRA_MESSAGE
 * JSON by the shared Gson into a JPushBean and then routed by its type to NoticeManager. A repeat
 * call with the Context last registered does nothing.
 */
package com.elnorex.phonelocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

/**
 * Receives the push service's custom messages and hands them to NoticeManager: a friend request to
 * onNoticeChanged, any other notice to onNoticeArrived.
 */
public class PhoneLocationJpushManager {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static Context registeredContext;

    /**
     * Registers once per application context.
     */
    public static synchronized void registerJpushManager(Context context) {
        // This compares identity, so only the very same Context object is skipped; any other
        // Context registers a further receiver.
        if (context == registeredContext) {
            return;
        }
        registeredContext = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives null from Gson, and the check below drops it. Malformed
                // JSON throws from this call instead.
                JPushBean jPushBean = HttpUtils.GSON.fromJson(intent.getStringExtra(EXTRA_MESSAGE), JPushBean.class);
                if (jPushBean == null) {
                    return;
                }
                if (JPushBean.TYPE_FRIEND_REQUEST.equals(jPushBean.getType())) {
                    NoticeManager.getInstance().onNoticeChanged(jPushBean);
                } else {
                    NoticeManager.getInstance().onNoticeArrived(jPushBean);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_MESSAGE_RECEIVED);
        // On API 33 and above the export flag is passed explicitly. Exported lets broadcasts from
        // other processes, such as the push service, reach the receiver, while the permission
        // argument limits who may send them.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
        }
    }
}
