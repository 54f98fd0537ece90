/*
 * Shows the user agreement or the privacy policy, picked by the boolean "isPrivacy" extra, as a
 * bundled HTML page in a WebView. The OK button is usable only while the consent checkbox is
 * checked. Pressing OK always closes the screen; on the first privacy acceptance it also opens
 * MainActivity and stores the "is_read_protocol" flag. JsInterface gives the page the app name and
 * company name.
 */
package com.elnorex.phonelocation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {

    private boolean isPrivacy = false;
    private boolean isShowCheckBox = false;

    @Override
    protected int layoutId() {
        return R.layout.dialog_protocol;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        showBack();
        if (getIntent() != null) {
            // Without the extra the screen defaults to the user agreement.
            isPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        }
        final TextView textView = findViewById(R.id.tvProtocol);
        if (isPrivacy) {
            setTitle("隐私政策");
            textView.setText("《隐私政策协议》已阅读");

        } else {
            setTitle("用户协议");
            textView.setText("《用户使用协议》已阅读");

        }
        AppCompatCheckBox checkBox = findViewById(R.id.cbProtocol);
        final Button btOk = findViewById(R.id.bt_ok);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The OK button follows the checkbox, so it is enabled only while consent is
                // checked.
                btOk.setEnabled(isChecked);
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first privacy acceptance opens MainActivity; once "is_read_protocol" is
                // stored, later OK presses just close the screen.
                if (isPrivacy && !(Boolean) (SharePreferenceUtils.get("is_read_protocol", false))) {
                    startActivity(new Intent(ProtocolActivity.this, MainActivity.class));
                    SharePreferenceUtils.put("is_read_protocol", true);
                }
                finish();

            }
        });

        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The page can call getAppName and getCompanyName on the "DuanZiObject" object; the
        // company name is read from app metadata.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (isPrivacy) {
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else {
            webView.loadUrl("file:///android_asset/protocol.html");
        }
    }

    /**
     * 定义js接口的类
     **/
    public static class JsInterface {

        private String appName;
        private String companyName;


        private Context mContext;

        public JsInterface(Context context, String appName, String companyName) {
            mContext = context;
            this.appName = appName;
            this.companyName = companyName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }
    }

}
