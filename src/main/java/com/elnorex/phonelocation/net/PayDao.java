package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.Constant;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Hands an order to Alipay or WeChat; their answer becomes a PayEvent (WeChat's through
 * WXPayEntryActivity).
 */
public class PayDao {
    private static final PayDao INSTANCE = new PayDao();
    private Activity activity;
    private String orderNo;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Runs on a network thread: Alipay's PayTask blocks until the user is done.
     */
    public void pay(OrderVO order, PayTypeEnum payType) {
        orderNo = order.getOrderNo();
        if (payType == PayTypeEnum.ALIPAY_APP) {
            Map<String, String> result = new PayTask(activity).payV2(order.getPayInfo(), true);
            boolean paid = "9000".equals(result.get("resultStatus"));
            EventBus.getDefault().post(new PayEvent(paid, orderNo, paid ? "支付成功" : "支付未完成：" + result.get("memo")));
        } else {
            // A WeChat order's payInfo is the JSON of PayReq's signed fields.
            PayReq request = HttpUtils.GSON.fromJson(order.getPayInfo(), PayReq.class);
            IWXAPI api = WXAPIFactory.createWXAPI(activity, CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, ""));
            if (!api.isWXAppInstalled() || !api.sendReq(request)) {
                EventBus.getDefault().post(new PayEvent(false, orderNo, "未安装微信或微信版本过低"));
            }
        }
    }
}
