/*
 * Runs a full-screen splash showing the app name and version, then routes the user after at least
 * about 1500 ms. With saved credentials it starts a login through WelecomeInterface and waits for
 * an AutoLoginEvent; without them it schedules the move to SelectActivity directly. Both paths go
 * through the handler, which opens MainActivity on a successful login and SelectActivity
 * otherwise, then finishes. Back is ignored while the splash is showing.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class WelcomeActivity extends BaseActivity {
    /**
     * Start time of autoLogin, used to pad the splash to 1500 ms.
     */
    private long mTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so these calls come before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());
        TextView tvVersion = findViewById(R.id.tvVersionName);
        tvName.setText(PublicUtil.getAppName());
        tvVersion.setText("V" + PublicUtil.getVersionName());
        autoLogin();
    }

    /**
     * 自动登录操作
     */
    private void autoLogin() {
        mTime = System.currentTimeMillis();
        String userName = CacheUtils.getUserPassword().getUserName();
        String psd = CacheUtils.getUserPassword().getPassword();
        //判断是不是第一次使用
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psd)) {
            long curTime = System.currentTimeMillis();
            // Here almost no time has passed, so the delay is close to the full 1500 ms.
            long delayTime = 1500 - (curTime - mTime);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delayTime < 0 ? 0 : delayTime);
        } else {
            //有账号
            WelecomeInterface.Login(userName, psd);
        }
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent loginEvent){
        long curTime = System.currentTimeMillis();
        // Pads the wait to 1500 ms from mTime: a result after 400 ms is delayed 1100 ms, and one
        // after 2000 ms gives -500, which is clamped to 0.
        long delayTime = 1500 - (curTime - mTime);
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        message.obj = loginEvent;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, delayTime < 0 ? 0 : delayTime);
    }

    @Override
    public void onBackPressed() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is the no-credentials path; message 1 carries the AutoLoginEvent.
                case 0:
                    WelecomeInterface.newDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, SelectActivity.class));
                    WelcomeActivity.this.finish();
                    break;
                case 1:
                    WelecomeInterface.newDeviceUser();
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent)msg.obj;
                    // A null or failed login falls back to SelectActivity.
                    if(autoLoginEvent!=null && autoLoginEvent.isSuccess()){
                        startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                        WelcomeActivity.this.finish();
                    }else{
                        startActivity(new Intent(WelcomeActivity.this, SelectActivity.class));
                        WelcomeActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed messages so navigation does not run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
