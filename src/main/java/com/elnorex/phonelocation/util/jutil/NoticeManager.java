/*
 * Keeps one shared, ordered list of listeners and passes each push notice, carried as a JPushBean,
 * to every bound listener in the order they were bound.
 */
package com.elnorex.phonelocation.util.jutil;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.ArrayList;
import java.util.List;

public final class NoticeManager {

    private final List<NoticeNotify> mNotifies;

    /**
     * The holder class creates the single instance when it is first used.
     */
    private static class SINGLETON {
        static NoticeManager sNoticeManager = new NoticeManager();
    }

    private NoticeManager() {
        mNotifies = new ArrayList<>();
    }

    private static volatile NoticeManager INSTANCE;

    public static synchronized NoticeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SINGLETON.sNoticeManager;
        }
        return INSTANCE;
    }

    /**
     * The list allows duplicates, so a listener bound twice is called twice per event, and one
     * unbind removes only one copy.
     */
    public void bindNotify(NoticeNotify notify) {
        getInstance().mNotifies.add(notify);
    }

    public void unBindNotify(NoticeNotify notify) {
        getInstance().mNotifies.remove(notify);
    }

    private void check(NoticeNotify notify) {
    }

    /**
     * Calls onNoticeRequest on each listener. A listener must not bind or unbind during the
     * callback, or the ArrayList iterator throws ConcurrentModificationException.
     */
    public void onNoticeChanged(JPushBean jPushBean) {
        for (NoticeNotify notify : mNotifies) {
            notify.onNoticeRequest(jPushBean);
        }
    }

    public void onNoticeArrived(JPushBean jPushBean) {
        for (NoticeNotify notify : mNotifies) {
            notify.onNoticeArrived(jPushBean);
        }
    }

    public interface NoticeNotify {

        /**
         * @param jPushBean 通知的bean
         */
        void onNoticeArrived(JPushBean jPushBean);

        /**
         * @param jPushBean 通知的bean
         */
        void onNoticeRequest(JPushBean jPushBean);
    }

    public static final String NOTICE_SP_NAME = "NoticeSpName";//SharedPreferences存放文件名

    public static final String NOTICE_JSON = "notice_json";//SharedPreferences存放通知体的Key

}
