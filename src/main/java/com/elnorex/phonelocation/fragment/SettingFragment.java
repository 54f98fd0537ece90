/*
 * Settings screen that shows the account name, the app version, the membership state and a toggle
 * for saving history, which is stored in shared preferences. onCreateView binds views and
 * listeners in initView before initData fills the checkbox and the membership label. Clicks reach
 * onClick, which opens other screens, a chat link or a logout confirmation. Coming back from
 * payment with RESULT_OK runs initData again so the membership label refreshes.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SelectActivity;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

public class SettingFragment extends BaseFragment {

    private TextView tvMember, tvLogout;
    private View cvMember;
    private RelativeLayout privacyRelative;
    private RelativeLayout protocolRelative;
    private RelativeLayout aboutRelative;
    private ImageView iv_click;
    private AppCompatCheckBox radioButton;
    private TextView tvQQ;

    /**
     * Request code shared by the payment startActivityForResult call and onActivityResult.
     */
    public static final int REQUEST_PAY = 2002;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        initView(view);
        initData();
        return view;
    }

    /**
     * The checkbox defaults to true when the key is absent. The label is traced as follows: pay
     * needed and no LOCATION access gives "开通会员" with the arrow visible; LOCATION access gives
     * "已开通会员"; neither gives "免费使用中". The arrow shows only in the first case.
     */
    private void initData() {
        radioButton.setChecked((Boolean) SharePreferenceUtils.get("is_save_history", true));
        boolean needPay = FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION);
        tvMember.setText(needPay ? "开通会员" : CacheUtils.canUse(FeatureEnum.LOCATION) ? "已开通会员" : "免费使用中");
        iv_click.setVisibility(needPay ? View.VISIBLE : View.GONE);
    }

    public void initView(View view) {
        radioButton = view.findViewById(R.id.radioButton);
        protocolRelative = view.findViewById(R.id.protocolRelative);
        privacyRelative = view.findViewById(R.id.privacyRelative);
        aboutRelative = view.findViewById(R.id.aboutRelative);
        tvMember = view.findViewById(R.id.tvMember);
        tvLogout = view.findViewById(R.id.tvLogout);
        cvMember = view.findViewById(R.id.cvMember);
        iv_click = view.findViewById(R.id.iv_click);
        tvQQ = view.findViewById(R.id.tvQQ);
        // setFlags replaces all paint flags, anti-aliasing included, so anti-aliasing is switched
        // back on afterwards.
        tvQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvQQ.getPaint().setAntiAlias(true);


        tvQQ.setOnClickListener(this);
        cvMember.setOnClickListener(this);
        privacyRelative.setOnClickListener(this);
        protocolRelative.setOnClickListener(this);
        aboutRelative.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        // The shown name comes from the cached login credentials.
        TextView tvName = view.findViewById(R.id.tvName);
        tvName.setText(CacheUtils.getUserPassword().getUserName());
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        tvVersion.setText(PublicUtil.getVersionName());

        // Each toggle is written to preferences at once. initData runs after this listener is
        // attached, so its setChecked can only write back the value that was just read.
        radioButton.setOnCheckedChangeListener(
                (buttonView, isChecked) -> SharePreferenceUtils.put("is_save_history", isChecked));
    }

    @Override
    public void onClick(View view) {
        // BaseFragment gets the click first, then the cases below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cvMember:
                // Uses the same test as initData, so members and free users who tap the card get
                // nothing.
                if (FreeExpireHelp.isNeedPay()
                        && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
                    startActivityForResult(new Intent(context,PayActivity.class),REQUEST_PAY);
                }
                break;
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.protocolRelative:
                startActivity(new Intent(context, ProtocolActivity.class));
                break;
            // Opens the same protocol screen, flagged through "isPrivacy" to show the privacy
            // text.
            case R.id.privacyRelative: {
                Intent intent = new Intent(getActivity(), ProtocolActivity.class);
                intent.putExtra("isPrivacy", true);
                startActivity(intent);
            }
            break;
            case R.id.tvQQ:
                // The chat URI only resolves when the messaging app is installed. Otherwise
                // startActivity throws, and the catch shows a toast.
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getResources().getString(R.string.qq);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(context, "未安装QQ");
                }
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * On confirm: disables the custom map style, exits through MyApplication, clears the stored
     * credentials to empty strings, resets the protocol-read flag, zeroes the cached coordinates,
     * removes save_time, and then opens SelectActivity. Cancel does nothing.
     */
    private void logoutDialog() {
        new DialogTextViewBuilder.Builder(context, "退出", "确定退出登录？", "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        MapView.setMapCustomEnable(false);
                        MyApplication.exitApp();
                        CacheUtils.setUserNamePassword("", "");
                        SharePreferenceUtils.put("is_read_protocol", false);

                        CacheInteracter cacheInteracter = new CacheInteracter(context);
                        cacheInteracter.setLatitude(0);
                        cacheInteracter.setLongitude(0);

                        SharePreferenceUtils.remove("save_time");
                        startActivity(new Intent(context, SelectActivity.class));
                    }

                    @Override
                    public void twoClick() {

                    }
                })
                .build(true);
    }

    /**
     * Only a successful return from payment refreshes the labels. A cancelled payment leaves them
     * as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }
}
