/*
 * Fills the login form from cached credentials, checks the input, sends the login through
 * LoginInterface and waits for a LoginResponseBean on EventBus. initView registers with EventBus
 * before initData, so the reply to an automatic login can arrive. It also checks that
 * WXPayEntryActivity exists and shows a dialog if the class cannot be loaded. It then shows the
 * privacy dialog, whose callback closes the screen. Each onResume requests phone-state and storage
 * permissions. Once those are granted and a location permission is still missing, a dialog asks
 * for location access and closes the screen if it is refused.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.safe.duoduo.permissionlibrary.PermissionHelp;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PrivacyUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.functions.Consumer;

/**
 * Login screen that logs in automatically with stored credentials. On success it returns result
 * code Constant.LOGIN_RETURN_CODE to the caller.
 */
public class LoginActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    /**
     * Hold the last credentials read: first from the cache in initData, then the trimmed field
     * text in onLogin. login sends these fields.
     */
    private String username;
    private String password;
    private TextView tvProtocol;
    private TextView register;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Must come before initData, which may start a login whose response is delivered through
        // EventBus.
        EventBus.getDefault().register(this);
        setTitle("登录");
        initViews();
        initData();

        try {
            // Used only as a presence check; the loaded class itself is not used, and a
            // ClassNotFoundException leads to the dialog below.
            Class.forName(getPackageName() + ".wxapi.WXPayEntryActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                    .setMessage("还未添加微信支付 " + "WXPayEntryActivity")
                    .create();

            //点击对话框外部不取消
            dialog.setCanceledOnTouchOutside(false);
            // With no buttons and outside touches ignored, this dialog stays until it is dismissed
            // in another way.
            dialog.show();
        }

        // The second argument is null; the lambda passed third finishes the login screen when the
        // privacy dialog invokes it.
        PrivacyUtils.showPrivacyPolicyDialog(this, null, () -> {
            finish();
        });
    }

    private void initData() {
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        username_edt.setText(username);
        password_edt.setText(password);
        // Auto-login starts only when both cached values are non-empty. onLogin then re-reads them
        // from the fields just filled, trimming them.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            onLogin();
        }
    }


    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        tvProtocol = findViewById(R.id.tvProtocol);
        register = findViewById(R.id.tvNowLogin);
        findViewById(R.id.ivLogin).setOnClickListener(this);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 动态申请权限
        PermissionHelp.requestPermissons(this, new PermissionHelp.OnGrantedListener() {
            @Override
            public void onComplete(boolean granted) {
                if (granted) {
                    // The dialog appears if either fine or coarse location is missing, and only
                    // after the two other permissions were granted.
                    if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        showLocationPermissionDialog();
                    }
                }
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void showLocationPermissionDialog() {
        AddTipsDialog addTipsDialog = new AddTipsDialog(this).setDesMessage("本软件的地图功能需要位置权限，否则地图无法进行正常使用。")
                .setOkButtonText("去授权").setCancelButtonText("退出").
                        setOnClickListener(new AddTipsDialog.OnClickListener() {
                            @Override
                            public void onOk() {
                                RxPermissions rxPermissions = new RxPermissions(LoginActivity.this);
                                rxPermissions//权限申请
                                        .request(
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION
                                        )
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                // RxPermissions emits true only when every requested
                                                // permission is granted, so refusing either location
                                                // permission closes the screen.
                                                if (!aBoolean) {
                                                    finish();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });

        // Together these stop outside taps and the back key from closing the dialog, so only its
        // two buttons can.
        addTipsDialog.setCanceledOnTouchOutside(false);
        addTipsDialog.setCancelable(false);
        addTipsDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvNowLogin://立即注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tvProtocol://用户协议
                startActivity(new Intent(LoginActivity.this, ProtocolActivity.class));
                break;
            case R.id.ivLogin://登录
                onLogin();
                break;
        }
    }

    private void onLogin() {
        // Without a network the method returns before any validation or progress indicator.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        // checkAccount returns null for valid input; otherwise its message is shown and nothing is
        // sent.
        String error = AppValidationMgr.checkAccount(this, username, password);
        if (error != null) {
            T.showShort(this, error);
        } else {
            login();
        }
    }

    private void showProtocolDialog() {
        new ProtocolDialog(this).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void login() {
        // The progress indicator stays up until loginEventBus hides it after either outcome.
        showProgress();
        LoginInterface.Login(username, password);
    }

    //登录数据接收
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean response) {
        // Result code "0" means success: the result is set and the screen closes. For any other
        // code the server message is shown, and the password field is cleared only when that
        // message is exactly "用户名或密码错误". A null head shows no message.
        if (response.getHead() != null && "0".equals(response.getHead().getResultCode())) {
            setResult(Constant.LOGIN_RETURN_CODE, new Intent());
            finish();
        } else {
            if (response.getHead() != null) {
                T.showShort(this, response.getHead().getResultMsg());
                if ("用户名或密码错误".equals(response.getHead().getResultMsg())) {
                    password_edt.setText(null);
                }
            }
        }
        // Runs on every path, so the indicator from login is always hidden.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no login response is delivered to the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
