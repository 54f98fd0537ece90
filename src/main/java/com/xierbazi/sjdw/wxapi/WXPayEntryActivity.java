/*
 * Each intent that reaches the screen is handed to the IWXAPI, which calls back onResp; this
 * covers the first intent in onCreate and later ones through onNewIntent. onResp posts on the
 * default EventBus only for pay responses and then finishes the screen whatever the response type.
 * The order number in the event is read from PayDao at that moment, so it must still hold the
 * order the payment was for.
 */
package com.xierbazi.sjdw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.Constant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat opens this screen with its pay result, which becomes a PayEvent for PayDao's order.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the cached login config, with an empty string when the key is
        // absent.
        api = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one the
        // screen was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            boolean paid = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
            // Only ERR_OK counts as paid; user cancel gets its own message, and every other code
            // gets the failure message.
            String msg = paid ? "支付成功" : baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败";
            EventBus.getDefault().post(new PayEvent(paid, PayDao.getInstance().getOrderNo(), msg));
        }
        // finish sits outside the type check, so responses other than pay also close the screen.
        finish();
    }
}
