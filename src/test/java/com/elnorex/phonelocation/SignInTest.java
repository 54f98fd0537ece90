/*
 * Robolectric tests walk a user through launch, the select screen, privacy and protocol consent,
 * login and registration checks, the side drawer, feedback and settings. They use the shared
 * helpers for starting activities, waiting, and reading toasts and dialogs. Several tests first
 * write a flag that a screen reads to skip a step. privacyAgreed stores the flag LoginActivity
 * checks before its privacy dialog, and is_read_protocol lets SelectActivity go straight to
 * MainActivity. Result code 1001 is what login and registration return on success, and
 * SelectActivity reacts to that code.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.SelectActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SignInTest extends AppTestBase {

    /**
     * Writes to the preference file named after the package, in private mode 0. It uses commit
     * rather than apply so the flag is stored before the next activity reads it. Without it
     * LoginActivity brings up its privacy dialog, which refusingThePrivacyDialogClosesLogin relies
     * on.
     */
    private static void privacyAgreed() {
        app().getSharedPreferences(app().getPackageName(), 0).edit().putBoolean("is_show_privacy_policy_on_first_boot", true).commit();
    }

    /**
     * Both fields are set before the tap because login validates what they hold when pay is
     * clicked.
     */
    private static void typeAndLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.account_edt)).setText(user);
        ((EditText) login.findViewById(R.id.pwd_edt)).setText(password);
        login.findViewById(R.id.ivLogin).performClick();
    }

    @Test
    public void launchWithoutAccountRegistersDeviceAndOpensSelect() {
        // With no stored account the welcome screen shows its name and version, waits, then opens
        // SelectActivity.
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals("手机号码定位手机", ((TextView) welcome.findViewById(R.id.tvName)).getText().toString());
        assertEquals("V1.4.0", ((TextView) welcome.findViewById(R.id.tvVersionName)).getText().toString());
        // Nothing has started yet because the navigation is posted with a delay.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Advancing the main looper by 1.5 seconds runs the delayed navigation, so the delay is at
        // most 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(SelectActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void launchWithStoredAccountLogsInOrFallsBackToSelect() {
        String phone = signIn();
        assertEquals(MainActivity.class.getName(), next(start(WelcomeActivity.class)).getComponent().getClassName());
        // A wrong stored password makes the automatic login fail, so launch falls back to
        // SelectActivity instead of MainActivity.
        CacheUtils.setUserNamePassword(phone, "wrong1");
        assertEquals(SelectActivity.class.getName(), next(start(WelcomeActivity.class)).getComponent().getClassName());
    }

    @Test
    public void selectOpensPrivacyUntilReadThenMain() {
        SelectActivity select = start(SelectActivity.class);
        select.findViewById(R.id.btLogin).performClick();
        Intent login = shadowOf(select).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Handing back 1001, the login success code, makes select open the privacy page with
        // isPrivacy set and finish itself, because is_read_protocol is not stored yet.
        shadowOf(select).receiveResult(login, 1001, new Intent());
        Intent privacy = shadowOf(select).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getBooleanExtra("isPrivacy", false));
        assertTrue(select.isFinishing());

        // Once the protocol flag is stored, the same result from the register screen leads
        // straight to MainActivity.
        SharePreferenceUtils.put("is_read_protocol", true);
        select = start(SelectActivity.class);
        select.findViewById(R.id.btRegister).performClick();
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), 1001, new Intent());
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingThePrivacyDialogClosesLogin() {
        // The activity is built but not yet created, so the inflater factory is in place before
        // setContentView inflates the layout. The factory keeps the WebView it builds so its
        // shadow can be read, and returning null lets every other tag inflate normally.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        WebView[] webView = new WebView[1];
        LayoutInflater.from(controller.get()).setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, android.content.Context context, android.util.AttributeSet attrs) {
                return "WebView".equals(name) ? (webView[0] = new WebView(context, attrs)) : null;
            }

            @Override
            public View onCreateView(String name, android.content.Context context, android.util.AttributeSet attrs) {
                return null;
            }
        });
        LoginActivity login = controller.setup().get();
        assertEquals("file:///android_asset/user_agreement_and_privacy_policy.html", shadowOf(webView[0]).getLastLoadedUrl());
        // Robolectric loads no page, so onPageFinished is fired by hand to let the activity react
        // as after a real load; refusing the dialog then closes login.
        shadowOf(webView[0]).getWebViewClient().onPageFinished(webView[0], "");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksFieldsInOrder() {
        privacyAgreed();
        LoginActivity login = start(LoginActivity.class);
        // Each row is phone, password and the expected toast, and each row has one bad field.
        // 12345 has 5 digits, under 6; abc has 3 characters; abc1234567890abcd has 17, over 16.
        // 12800100000 has the right length but is refused as a phone number, and abc12! contains a
        // symbol.
        String[][] cases = {{"", "abc123", "请输入手机号码"}, {"13800100000", "", "请输入密码"},
                {"12345", "abc123", "手机号码不能少于6位"}, {"13800100000", "abc", "密码不能少于6位"},
                {"13800100000", "abc1234567890abcd", "密码不能多于16位"}, {"12800100000", "abc123", "请输入正确的手机号码"},
                {"13800100000", "abc12!", "密码只能由字母和数字组成"}};
        for (String[] c : cases) {
            typeAndLogin(login, c[0], c[1]);
            assertEquals(c[2], toast());
        }
    }

    @Test
    public void loginWithWrongThenRightPassword() throws Exception {
        String phone = signIn();
        // Clearing the stored credentials makes the asserts below show only what this login
        // writes.
        CacheUtils.setUserNamePassword("", "");
        privacyAgreed();
        LoginActivity login = start(LoginActivity.class);
        typeAndLogin(login, phone, "wrong12");
        waitFor(() -> "用户名或密码错误".equals(toast()));
        // A failed login empties the password field.
        assertEquals("", ((EditText) login.findViewById(R.id.pwd_edt)).getText().toString());
        typeAndLogin(login, phone, PASSWORD);
        waitFor(login::isFinishing);
        // Success finishes with 1001 and stores both the password and the login data for the
        // number.
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals(PASSWORD, CacheUtils.getUserPassword().getPassword());
        assertEquals(phone, CacheUtils.getLoginData().getUserName());
        // Throws ClassNotFoundException, failing the test, unless the WeChat callback class sits
        // in a wxapi package under the app's package name, where the WeChat SDK looks for it.
        Class.forName(app().getPackageName() + ".wxapi.WXPayEntryActivity");
    }

    @Test
    public void loginAsksPermissionsThenLocation() {
        privacyAgreed();
        // Phone-state and storage are granted beforehand, so the first permission requested after
        // the tips dialog is confirmed is fine location.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = start(LoginActivity.class);
        AddTipsDialog tips = (AddTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.bt_ok).performClick();
        // Idling runs the work the dialog's button posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void registerLogsInOrShowsTakenNumber() {
        // newPhone gives a number not registered yet; registering it a second time shows the
        // taken-number toast.
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) register.findViewById(R.id.pwd_edt)).setText(PASSWORD);
        register.findViewById(R.id.btRegister).performClick();
        waitFor(register::isFinishing);
        assertEquals(1001, shadowOf(register).getResultCode());
        assertEquals(phone, CacheUtils.getLoginData().getUserName());

        register = start(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) register.findViewById(R.id.pwd_edt)).setText(PASSWORD);
        register.findViewById(R.id.btRegister).performClick();
        waitFor(() -> "该号码已注册".equals(toast()));
    }

    @Test
    public void drawerShowsUserOpensScreensAndLogsOut() {
        String phone = signIn();
        // Seeding a latitude and save_time gives logout something to clear, checked below.
        new CacheInteracter(app()).setLatitude(39.9);
        SharePreferenceUtils.put("save_time", 5L);
        MainActivity main = start(MainActivity.class);
        assertEquals(phone, ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        main.findViewById(R.id.aboutRelative).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tvQQ).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("uin=800000000"));
        main.findViewById(R.id.tvLogout).performClick();
        // Confirming logout clears the stored user name, the saved latitude and save_time, then
        // opens SelectActivity.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertEquals(0.0, new CacheInteracter(app()).getLatitude(), 0);
        assertNull(SharePreferenceUtils.get("save_time", null));
        assertEquals(SelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackReachesServerAndEmptyIsRefused() {
        signIn();
        FeedbackActivity feedback = start(FeedbackActivity.class);
        feedback.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("地图很好用 " + CacheUtils.getLoginData().getToken());
        feedback.findViewById(R.id.bt_ok).performClick();
        waitFor(feedback::isFinishing);
        assertTrue(SERVER.feedbacks().contains("地图很好用 " + CacheUtils.getLoginData().getToken()));
    }

    @Test
    public void unknownTokenShowsLoginExpired() {
        signIn();
        // A token the server does not know makes MainActivity's requests report an expired login.
        CacheUtils.setLoginData(com.elnorex.phonelocation.net.net.HttpUtils.GSON.fromJson("{\"token\":\"gone\"}", com.elnorex.phonelocation.net.net.common.vo.LoginVO.class));
        start(MainActivity.class);
        waitFor(() -> "登录失效，请退出重新登录！".equals(toast()));
    }

    @Test
    public void settingsSaveHistorySwitchAndShowAccount() {
        String phone = signIn();
        SettingActivity setting = start(SettingActivity.class);
        assertEquals(phone, ((TextView) setting.findViewById(R.id.tvName)).getText().toString());
        assertEquals("1.4.0", ((TextView) setting.findViewById(R.id.tvVersion)).getText().toString());
        android.widget.CompoundButton history = setting.findViewById(R.id.radioButton);
        // The history switch starts on, and a click is persisted, because a fresh settings screen
        // reads it as off.
        assertTrue(history.isChecked());
        history.performClick();
        assertFalse(((android.widget.CompoundButton) start(SettingActivity.class).findViewById(R.id.radioButton)).isChecked());
        setting.findViewById(R.id.privacyRelative).performClick();
        assertTrue(shadowOf(setting).getNextStartedActivity().getBooleanExtra("isPrivacy", false));
    }

    @Test
    public void protocolConfirmOnlyWhileTickedAndOpensMainOnce() {
        ProtocolActivity protocol = start(ProtocolActivity.class, new Intent(app(), ProtocolActivity.class).putExtra("isPrivacy", true));
        View ok = protocol.findViewById(R.id.bt_ok);
        // Confirm stays disabled until the checkbox is ticked; confirming opens MainActivity and
        // stores is_read_protocol, the flag SelectActivity checks.
        assertFalse(ok.isEnabled());
        protocol.findViewById(R.id.cbProtocol).performClick();
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(protocol).getNextStartedActivity().getComponent().getClassName());
        assertTrue((Boolean) SharePreferenceUtils.get("is_read_protocol", false));
    }
}
