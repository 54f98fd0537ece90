/*
 * Robolectric tests drive the payment screen and the membership checks that depend on it. They use
 * the shared sign-in helpers, the test server SERVER and a PayTask whose answer each test can set.
 * A typical test signs in, opens PayActivity through payScreen and taps pay. It then either waits
 * for a toast, or tells SERVER what status the new order has and waits for the dialog that status
 * brings up. PayTask keeps its answer in static fields, so the After method must restore the
 * unpaid answer or a success set by one test would carry into the next.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.LoationFriendActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xierbazi.sjdw.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends AppTestBase {

    @After
    public void unpaid() {
        PayTask.resetTestResult();
    }

    /**
     * Waits until the product list holds its three items, which arrive after the screen opens. It
     * then enters an 11-digit phone so that a tap on pay gets past the phone check; tests that
     * want the check to fail overwrite the field afterwards.
     */
    private static PayActivity payScreen() {
        PayActivity pay = start(PayActivity.class);
        waitFor(() -> ((RecyclerView) pay.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        ((EditText) pay.findViewById(R.id.etPhone)).setText("13800100000");
        return pay;
    }

    @Test
    public void payScreenListsProductsAndChecksPhone() {
        String phone = signIn();
        PayActivity pay = payScreen();
        assertEquals(phone, ((TextView) pay.findViewById(R.id.tvPhone)).getText().toString());
        RecyclerView recycler = pay.findViewById(R.id.recycler);
        ProductAdapter adapter = (ProductAdapter) recycler.getAdapter();
        // The first product, the monthly plan, is checked before any tap.
        assertEquals("月度会员", adapter.getCheckedProduct().getName());
        // Measuring and laying out the list makes it create its row views; without this
        // getChildAt(1) would find no child to click.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.getChildAt(1).performClick();
        assertEquals("季度会员", adapter.getCheckedProduct().getName());
        assertTrue(((CheckBox) pay.findViewById(R.id.cbAliy)).isChecked());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.wechatPayContainer).getVisibility());
        EditText etPhone = pay.findViewById(R.id.etPhone);
        // Three digits fail the contact-phone check, so the tap shows a toast and turns the field
        // background to red_bg instead of paying.
        etPhone.setText("123");
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入联系手机", toast());
        assertEquals(R.drawable.red_bg, shadowOf(etPhone.getBackground()).getCreatedFromResId());
    }

    @Test
    public void emptyProductListOffersRetry() {
        String phone = signIn();
        // Login data whose token the server does not know makes the product request fail, so the
        // screen shows a retry dialog and leaves pay unclickable.
        CacheUtils.setLoginData(HttpUtils.GSON.fromJson("{\"token\":\"gone\"}", LoginVO.class));
        PayActivity pay = start(PayActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("初始化数据失败，请重试！", dialogMessage());
        assertFalse(pay.findViewById(R.id.pay_btn).isClickable());
        // Signing in again before pressing retry gives the second request a valid token, so the
        // list loads and pay becomes clickable.
        loginAs(phone);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ((RecyclerView) pay.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        assertTrue(pay.findViewById(R.id.pay_btn).isClickable());
    }

    @Test
    public void alipayUnpaidThenPaidOrderUnlocksLocation() {
        signIn();
        PayActivity pay = payScreen();
        // With PayTask's default answer 6001 the payment does not complete, the toast carries its
        // memo, and LOCATION stays locked.
        pay.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> "支付未完成：用户中途取消".equals(toast()));
        assertFalse(CacheUtils.canUse(FeatureEnum.LOCATION));

        // Status 9000 makes the next payment succeed; the current order number is kept so the wait
        // below can tell when a new order exists.
        PayTask.setTestResult("9000", "支付成功");
        String unpaidOrder = PayDao.getInstance().getOrderNo();
        pay.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !unpaidOrder.equals(PayDao.getInstance().getOrderNo()));
        // The outcome comes from the server's order status, not from PayTask: the success dialog
        // appears only after SERVER reports PAID.
        SERVER.setOrderStatus(PayDao.getInstance().getOrderNo(), "PAID");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "开通成功".equals(dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the dialog finishes the screen with RESULT_OK, which the settings and locate
        // screens act on, and LOCATION becomes usable.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(CacheUtils.canUse(FeatureEnum.LOCATION));
    }

    @Test
    public void refundedOrUnknownOrderIsReported() {
        signIn();
        PayTask.setTestResult("9000", "支付成功");
        // Each pair is a server status and the dialog text it must produce; SUSPENDED stands for a
        // status with no specific message and gets the sync-failure text.
        for (String[] status : new String[][]{{"REFUNDED", "已退款"}, {"SUSPENDED", "数据同步失败，请重新登录或联系客服"}}) {
            PayActivity pay = payScreen();
            // String.valueOf turns a null order number, before any order exists, into "null", so
            // the comparison in the wait below cannot throw; after the first round it holds the
            // previous round's order.
            String previousOrder = String.valueOf(PayDao.getInstance().getOrderNo());
            pay.findViewById(R.id.pay_btn).performClick();
            waitFor(() -> !previousOrder.equals(String.valueOf(PayDao.getInstance().getOrderNo())));
            SERVER.setOrderStatus(PayDao.getInstance().getOrderNo(), status[0]);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && status[1].equals(dialogMessage()));
            press(AlertDialog.BUTTON_POSITIVE);
        }
    }

    @Test
    public void wechatPayWithoutWechatFailsAndEntryReportsResult() {
        signIn();
        PayActivity pay = payScreen();
        // Robolectric has no WeChat app installed, so choosing WeChat and paying ends with a
        // toast.
        pay.findViewById(R.id.cbWechat).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> "未安装微信或微信版本过低".equals(toast()));
        // The entry activity is started directly and handed a user-cancel response; idling the
        // main looper runs the posted work, so the cancel toast shows and the entry finishes
        // itself.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付已取消", toast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void membershipRulesFollowServerAnswers() {
        signIn();
        assertTrue(FreeExpireHelp.isNeedPay());
        // needPay "false" turns payment off, yet a LOCATION feature whose end time has passed
        // still counts as unusable, so the two checks are separate.
        CacheUtils.setLoginData(HttpUtils.GSON.fromJson("{\"config\":{\"needPay\":\"false\"},\"userFeatures\":"
                + "[{\"feature\":\"LOCATION\",\"endTime\":\"2020-01-01 00:00:00\"}]}", LoginVO.class));
        assertFalse(FreeExpireHelp.isNeedPay());
        assertFalse(CacheUtils.canUse(FeatureEnum.LOCATION));
    }

    @Test
    public void settingsRowAndLocateFollowPaidResult() {
        signIn();
        // With the free-trial flag off, tapping locate opens payment with REQUEST_PAY instead of
        // locating.
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        LoationFriendActivity locate = start(LoationFriendActivity.class);
        ((EditText) locate.findViewById(R.id.etPhone)).setText("13700000001");
        locate.findViewById(R.id.tvLocation).performClick();
        assertEquals(LoationFriendActivity.REQUEST_PAY, shadowOf(locate).getNextStartedActivityForResult().requestCode);

        SettingActivity setting = start(SettingActivity.class);
        assertEquals("开通会员", ((TextView) setting.findViewById(R.id.tvMember)).getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_click).getVisibility());
        setting.findViewById(R.id.cvMember).performClick();
        Intent payIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        // After becomeMember, delivering RESULT_OK to settings makes it reload and show the member
        // label.
        becomeMember();
        shadowOf(setting).receiveResult(payIntent, Activity.RESULT_OK, null);
        assertEquals("已开通会员", ((TextView) setting.findViewById(R.id.tvMember)).getText().toString());
        // The same result lets locate carry on with the search, which for this number ends in the
        // message that the other phone has not installed the app.
        locate.onActivityResult(LoationFriendActivity.REQUEST_PAY, Activity.RESULT_OK, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("对方未安装软件", dialogMessage());
    }
}
