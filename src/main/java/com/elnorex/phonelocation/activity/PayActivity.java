/*
 * Runs the membership purchase screen: it asks PayInterface for the product list, receives it as a
 * List<ProductVO> event on the main thread, and preselects the first product. The pay button
 * checks network, phone number, payment type and product, then hands the order to
 * PayInterface.pay. A successful PayEvent starts order-status polling on a network thread, and
 * that loop posts one PayResultEvent. The result is shown in a dialog whose OK returns RESULT_OK
 * and closes the screen. The shouldLoading flag is shared by the UI thread and the polling thread,
 * and onDestroy clears it to end the loop.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付Activity
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler {

    /**
     * 产品适配器
     */
    private ProductAdapter productAdapter;

    /**
     * 微信支付
     */
    private IWXAPI api;

    private TextView tvName, tvDes, tvPrice, tvPhone;
    private AppCompatEditText etPhone;
    private Button payButton;
    private AppCompatCheckBox cbAliy, cbWechat;
    private RecyclerView recyclerView;
    private RelativeLayout wechatPayContainer, aliyPayContainer;
    /**
     * 显示购买金额
     */
    private float payMoney;

    @Override
    protected int layoutId() {
        return R.layout.activity_pay2;
    }

    @Override
    protected void initView() {
        // Registered before getRootVipList runs, so the product list event posted in reply is
        // delivered to VipBus.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("开通会员");
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer = findViewById(R.id.aliyPayContainer);

        tvName = findViewById(R.id.tvName);
        tvDes = findViewById(R.id.tvDes);
        tvPrice = findViewById(R.id.tvPrice);
        tvPhone = findViewById(R.id.tvPhone);
        // Shows the account name from the cached credentials, which is separate from the contact
        // phone typed into etPhone.
        tvPhone.setText(CacheUtils.getUserPassword().getUserName());
        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);
        // WeChat is set up before the visibility checks below; with an empty app id the WeChat
        // option is hidden but the API object is still created.
        initWechatPay();
        initRecyclerView();

        //未配置微信时隐藏微信并选择支付宝
        boolean disableWechat=TextUtils.isEmpty(CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY,""));
        wechatPayContainer.setVisibility(disableWechat? View.GONE:View.VISIBLE);
        cbAliy.setChecked(disableWechat);
        cbWechat.setChecked(!disableWechat);
        //开启支付宝时默认选择支付宝，否则默认选择微信
        boolean disableAlipay =CacheUtils.getLoginData().getConfigBoolean(Constant.disableAlipay_KEY,false);
        aliyPayContainer.setVisibility(disableAlipay? View.GONE:View.VISIBLE);
        cbAliy.setChecked(!disableAlipay);
        cbWechat.setChecked(disableAlipay);

        getRootVipList();
    }

    /**
     * 微信支付初始化
     */
    private void initWechatPay() {
        String appId = CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, "");
        // The app id comes from the cached login config and may be the empty default.
        api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 获取vip的list
     */
    private void getRootVipList() {
        // The progress shown here is hidden in VipBus once the product event arrives.
        showProgress();
        PayInterface.getProductList();
    }

    /**
     * 获取商品数据
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> products) {
        // The first product becomes both the adapter's checked product and marked checked, so
        // payVip has a product before the user picks one.
        if (products != null && products.size() > 0) {
            productAdapter.setCheckedProduct(products.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(products);
            // Makes the button clickable again after showGetDataFail disabled it.
            payButton.setClickable(true);
        } else {
            showGetDataFail();
        }
        hideProgress();
    }

    /**
     * 数据加载
     *
     * @param products
     */
    private void setData(List<ProductVO> products) {
        if (productAdapter != null) {
            productAdapter.setDatas(products);

        }
    }

    private void showGetDataFail() {
        // Blocks paying until a retry loads products (VipBus makes it clickable again). The dialog
        // can be dismissed with back but not by tapping outside it.
        payButton.setClickable(false);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getRootVipList();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        // The toolbar back arrow just closes the screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onClick(View view) {

        // The two checkboxes act as a radio pair: tapping one always checks it and unchecks the
        // other, even if it was already checked.
        switch (view.getId()) {
            case R.id.cbAliy:
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.cbWechat:
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
                break;
            case R.id.pay_btn:
                payVip();
                break;
        }
    }

    private void payVip() {
        // Checks run in order (network, phone, payment type, product) and the first failure shows
        // a message and stops.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppValidationMgr.isPhone(etPhone.getText().toString().trim())) {
            T.showShort(this, "请输入联系手机");
            // A bad phone number turns the field red; it is reset to the normal background once a
            // valid number passes.
            etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
            return;
        }
        etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
        if (!cbAliy.isChecked() && !cbWechat.isChecked()) {
            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }

        final PayTypeEnum payTypeEnum;
        // If both boxes were somehow checked, Alipay wins.
        if (cbAliy.isChecked()) {
            payTypeEnum = PayTypeEnum.ALIPAY_APP;
        } else {
            payTypeEnum = PayTypeEnum.WXPAY_APP;
        }
        if (productAdapter == null || productAdapter.getCheckedProduct() == null) {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed phone text is sent with the order; the result comes back as a PayEvent.
        PayInterface.pay(this, productAdapter.getCheckedProduct(), payTypeEnum, etPhone.getText().toString().trim());
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onDestroy() {
        // Cleared so PayDao is not left pointing at a destroyed activity and the order poll ends.
        // EventBus is unregistered last.
        PayDao.getInstance().setActivity(null);
        shouldLoading.set(false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showPaySuccessDialog(String title, String msg) {
        // The dialog is not cancelable, and OK sets RESULT_OK and finishes whatever message is
        // shown, failure texts included.
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_OK);
                        finish();

                    }
                }).show();
    }

    /***
     * 监听支付事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent event) {
        // Only a successful PayEvent starts polling, using its order number; a failed one just
        // toasts its message.
        if (event.isSucceed()) {
            getOrderStatus(event.getOrderNo());

        } else {
            Toast.makeText(context, event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        // Closes the sync progress opened in getOrderStatus.
        hideProgress();
        if (event != null) {
            if (event.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", event.getResult());
            }
        } else {
            // A null event gets the same message as a failed status query.
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或联系客服");

        }
    }

    /**
     * Atomic because the polling thread reads and writes it while the UI thread sets it in
     * getOrderStatus and onDestroy.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);

    /**
     * 获取订单支付的状态
     *
     * @param orderNo
     */
    private void getOrderStatus(final String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        // Set before the task starts so the loop's first check passes; clearing it anywhere stops
        // the loop after the current pass.
        shouldLoading.set(true);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService apiService = HttpUtils.getInstance().getService(CommonApiService.class);
            // Polls until the order reaches PAID, REFUNDED or CLOSED, or the answer fails or has
            // no known status. Each of those clears the flag and posts exactly one PayResultEvent.
            // PENDING waits 3000 ms between requests, so an order pending for 10 s is queried
            // about four times (at 0, 3, 6 and 9 s).
            while (shouldLoading.get()) {
                DataResponse<OrderVO> order = apiService.orderStatus(new OrderStatusDto(orderNo));
                // A failed response or a null status goes to the else branch and ends polling with
                // a failure event.
                if (order.success() && order.getData().getPayStatus() != null) {
                    OrderVO result = order.getData();
                    switch (result.getPayStatus()) {
                        case PAID:
                            // Cleared before fetching features, so this pass is the last even if
                            // the feature request is slow.
                            shouldLoading.set(false);
                            DataResponse<List<UserFeatureVO>> userFeatureData = apiService.userFeatures(new BaseDto());
                            if (userFeatureData.success()) {
                                LoginVO loginVO = CacheUtils.getLoginData();
                                // Stores the new user features in the cached login data so later
                                // reads of it see the membership.
                                loginVO.setUserFeatures(userFeatureData.getData());
                                CacheUtils.setLoginData(loginVO);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case PENDING:
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                // An interrupt only logs; the loop continues while the flag stays
                                // set.
                                e.printStackTrace();
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                    }
                } else {
                    shouldLoading.set(false);
                    EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("数据同步失败，请重新登录或联系客服"));
                }
            }
        });

    }


}
