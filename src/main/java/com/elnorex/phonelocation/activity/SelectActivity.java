/*
 * Opens login or registration for a result. On LOGIN_RETURN_CODE it opens the privacy protocol
 * page while IS_READ_PROTOCOL is not true, or the home screen otherwise, then finishes itself.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.view.View;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * Login or register; once signed in, the privacy page until it was read, else the home screen.
 */
public class SelectActivity extends BaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btLogin).setOnClickListener(this);
        findViewById(R.id.btRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any view other than btLogin opens registration; only these two buttons have the
        // listener.
        Class<?> screen = v.getId() == R.id.btLogin ? LoginActivity.class : RegisterActivity.class;
        // LOGIN_RETURN_CODE is also the request code. onActivityResult checks only the result
        // code.
        startActivityForResult(new Intent(this, screen), Constant.LOGIN_RETURN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constant.LOGIN_RETURN_CODE) {
            // get returns an Object, with false when the key is unset, hence the cast to Boolean.
            if (!(Boolean) SharePreferenceUtils.get(Constant.IS_READ_PROTOCOL, false)) {
                startActivity(new Intent(this, ProtocolActivity.class).putExtra("isPrivacy", true));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }
}
