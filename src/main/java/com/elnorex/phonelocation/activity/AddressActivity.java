/*
 * Looks up the home region of the passed number through NumberAddressDao. It shows the province,
 * city and carrier, or a not-found text when the result has no city. When the screen is opened
 * without the paid flag, it sets the IS_FIRST_FREE preference to false.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * The home region of a number. A locate that was not paid for is the free first one, which it
 * uses up.
 */
public class AddressActivity extends BaseActivity {
    public static final String EXTRA_PHONE = "extra_phone";
    public static final String EXTRA_PAID = "extra_paid";

    public static void startIntent(Context context, String phone, boolean paid) {
        context.startActivity(new Intent(context, AddressActivity.class).putExtra(EXTRA_PHONE, phone).putExtra(EXTRA_PAID, paid));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("号码归属地");
        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        // The result is used without a null check, so getLocation must always return a bean; a
        // null city is what signals that nothing was found.
        NumberAddressBean address = NumberAddressDao.getLocation(phone, getPackageName());
        ((TextView) findViewById(R.id.tvPhone)).setText(phone);
        ((TextView) findViewById(R.id.tvAddress)).setText(address.getCity() == null ? "未查询到该号码归属地"
                : address.getProvince() + " " + address.getCity() + " " + address.getCarrier());
        // The extra defaults to false, so an intent built without EXTRA_PAID also uses up the free
        // locate.
        if (!getIntent().getBooleanExtra(EXTRA_PAID, false)) {
            SharePreferenceUtils.put(Constant.IS_FIRST_FREE, false);
        }
    }
}
