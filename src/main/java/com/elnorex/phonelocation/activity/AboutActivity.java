/*
 * Shows the app's name, and its version with a "V" prefix, both from PublicUtil, under a title bar
 * that has a back arrow.
 */
package com.elnorex.phonelocation.activity;

import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class AboutActivity extends BaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("关于我们");
        ((TextView) findViewById(R.id.tvName)).setText(PublicUtil.getAppName());
        ((TextView) findViewById(R.id.tvVersion)).setText("V" + PublicUtil.getVersionName());
    }
}
