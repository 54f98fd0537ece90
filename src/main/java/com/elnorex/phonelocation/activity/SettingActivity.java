package com.elnorex.phonelocation.activity;

import android.view.View;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.SettingFragment;

/**
 * Shows the "我的" settings screen with a back button, putting a new SettingFragment into the
 * fragment container.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("我的");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingFragment()).commitAllowingStateLoss();
    }

}
