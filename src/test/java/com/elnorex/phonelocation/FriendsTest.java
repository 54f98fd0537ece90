/*
 * End-to-end tests of the home, friend and locate screens. Each test signs in fresh accounts and
 * starts activities under Robolectric, then feeds them GPS fixes, broadcasts, clicks and dialog
 * button presses. The tests check both what the screens show and what the shared server recorded.
 * Setup on the server side, such as friend requests, uploaded positions and saved track points,
 * goes through api() directly, switching users with loginAs, so only the screen under test is
 * driven through its UI.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.LoationFriendActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import com.elnorex.phonelocation.interacter.CacheInteracter;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

public class FriendsTest extends AppTestBase {

    /**
     * Stamps the fix with the current wall time and elapsed realtime, hands it to the shadow
     * LocationManager, and idles so registered listeners get it before returning.
     */
    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaiduMap map(android.app.Activity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Types a number into a new locate screen, clicks locate and returns the latest toast text,
     * for the checks that end in a toast.
     */
    private static String locate(String phone) {
        LoationFriendActivity activity = start(LoationFriendActivity.class);
        ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
        activity.findViewById(R.id.tvLocation).performClick();
        return toast();
    }

    /**
     * EXTRA_BEAN carries the phone number of the user to be shown.
     */
    private static LocationActivity openLocation(String phone) {
        return start(LocationActivity.class, new Intent(app(), LocationActivity.class).putExtra(LocationActivity.EXTRA_BEAN, phone));
    }

    /** The platform Geocoder, answering one address line for any point. */
    @Implements(Geocoder.class)
    public static class DistrictGeocoder {
        /**
         * Returns the same single address whatever the coordinates or maxResults, so reverse
         * geocoding in the test always yields one known line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "北京市东城区");
            return Collections.singletonList(address);
        }
    }

    /**
     * First checks that the home screen's two buttons and side drawer open the right screens. Then
     * a GPS fix must move the map, be cached and be uploaded with the geocoded address. Finally,
     * with history saving switched off, a second fix must replace the server's last position
     * without adding a track point.
     */
    @Test
    @Config(shadows = DistrictGeocoder.class)
    public void homeOpensScreensAndReportsOwnPosition() {
        String phone = signIn();
        // Both location permissions are granted before the screen starts, so no permission request
        // stands between the screen and the fixes.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tvLocationFriend).performClick();
        assertEquals(LoationFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tvMine).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ivSideBar).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens by animation; a second of idling followed by computeScroll settles it,
        // so isDrawerVisible reports the end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        assertTrue(drawer.isDrawerVisible(Gravity.START));

        fix(39.9, 116.4);
        assertEquals(39.9, map(main).getMapStatus().target.latitude, 0);
        assertEquals(39.9, new CacheInteracter(app()).getLatitude(), 0);
        // The upload happens in the background, so the test waits until the server's track holds
        // exactly this one point.
        waitFor(() -> SERVER.trackSize(phone) == 1);
        assertEquals("北京市东城区", SERVER.lastPosition(phone).get("address").getAsString());
        SharePreferenceUtils.put("is_save_history", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        fix(39.95, 116.4);
        waitFor(() -> SERVER.lastPosition(phone).get("latituide").getAsDouble() == 39.95);
        // The track is still one point long even though the last position moved to 39.95.
        assertEquals(1, SERVER.trackSize(phone));
    }

    /**
     * Two strangers each send the target a request. On opening the home screen, the requests show
     * as dialogs in the order they were sent, each appearing after the previous one is answered,
     * and both answers reach the server.
     */
    @Test
    public void friendRequestsShownOneByOneAndAnswered() {
        String target = signIn();
        String first = signIn();
        api().addFriend(new RequestFriendDto().setOtherUserName(target));
        String second = signIn();
        api().addFriend(new RequestFriendDto().setOtherUserName(target));
        loginAs(target);
        start(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(first + "\t请求添加好友", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(second + "\t请求添加好友", dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        // Only the accepted pair is polled, since the answer reaches the server after the press;
        // the declined pair must keep code 0.
        waitFor(() -> api().isFriend(new RequestFriendDto().setOtherUserName(first)).getCode() == 102);
        assertEquals(0, api().isFriend(new RequestFriendDto().setOtherUserName(second)).getCode());
    }

    /**
     * Broadcasts shaped like pushed messages: a friend_request payload opens the same request
     * dialog as the server path, and a notice payload shows its message text as a dialog.
     */
    @Test
    public void pushedNoticesReachMainActivity() {
        signIn();
        start(MainActivity.class);
        Intent push = new Intent(PhoneLocationJpushManager.ACTION_MESSAGE_RECEIVED)
                .putExtra(PhoneLocationJpushManager.EXTRA_MESSAGE, "{\"id\":7,\"userName\":\"13900000001\",\"type\":\"friend_request\"}");
        app().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13900000001\t请求添加好友", dialogMessage());
        // putExtra replaces the message extra on the same intent, so the second broadcast carries
        // only the notice.
        app().sendBroadcast(push.putExtra(PhoneLocationJpushManager.EXTRA_MESSAGE, "{\"type\":\"notice\",\"message\":\"系统维护通知\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统维护通知", dialogMessage());
    }

    /**
     * The locate screen checks in this order: empty number, malformed number, then the user's own
     * number. Next, a first free lookup opens the home-region screen and uses up the free flag,
     * and a second try with the same number goes to payment.
     */
    @Test
    public void locateChecksNumberThenFreeHomeRegionThenPay() {
        String phone = signIn();
        assertEquals("请输入手机号码", locate(""));
        // Seven digits are too short for the 11-digit mobile pattern.
        assertEquals("请输入正确的手机号码", locate("1380010"));
        assertEquals("请勿定位本用户号码", locate(phone));
        LoationFriendActivity activity = start(LoationFriendActivity.class);
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800101234");
        activity.findViewById(R.id.tvLocation).performClick();
        Intent address = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        AddressActivity region = start(AddressActivity.class, address);
        assertEquals("北京 北京 移动", ((TextView) region.findViewById(R.id.tvAddress)).getText().toString());
        // The free-lookup flag is read with a default of true, so false here proves the first
        // lookup cleared it.
        assertFalse((Boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true));
        activity.findViewById(R.id.tvLocation).performClick();
        // Payment is started for a result, so it is read with getNextStartedActivityForResult
        // rather than getNextStartedActivity.
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * As a paying member whose free lookup is used up, the user meets three outcomes. A number
     * without an account gets a dialog. An account that is not a friend offers adding one, and a
     * second request to it is refused. A friend's lookup opens the location screen.
     */
    @Test
    public void memberFriendCheckLeadsToAddFriendOrLocation() {
        String[] pair = friends();
        String stranger = signIn();
        becomeMember();
        // Clearing IS_FIRST_FREE keeps the free home-region path from answering before the friend
        // checks run.
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        LoationFriendActivity activity = start(LoationFriendActivity.class);
        EditText number = activity.findViewById(R.id.etPhone);
        // newPhone only makes 139 numbers, so this 137 number can have no account.
        number.setText("13700000000");
        activity.findViewById(R.id.tvLocation).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("对方未安装软件", dialogMessage());
        number.setText(pair[0]);
        activity.findViewById(R.id.tvLocation).performClick();
        // Matching on the text matters because the earlier dialog stays the latest until the
        // server's reply replaces it.
        waitFor(() -> dialogMessage().equals("请先添加为好友"));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        AddFriendActivity addFriend = start(AddFriendActivity.class, add);
        addFriend.findViewById(R.id.bt_ok).performClick();
        // The first send closes the add screen. A second add screen for the same number then gets
        // the already-sent toast, since the request is still pending.
        waitFor(addFriend::isFinishing);
        start(AddFriendActivity.class, add).findViewById(R.id.bt_ok).performClick();
        waitFor(() -> "已发送过好友请求，请等待对方同意".equals(toast()));

        // The friend account pays as well before its own lookup, because becomeMember acts on the
        // signed-in account.
        loginAs(pair[1]);
        becomeMember();
        number.setText(pair[0]);
        activity.findViewById(R.id.tvLocation).performClick();
        assertEquals(LocationActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /**
     * first uploads a position through the API. second, as its friend, opens the location screen
     * and sees a marker, the address and a time. It then tries navigation and opens the panorama
     * screen.
     */
    @Test
    public void locationShowsFriendPositionNaviAndPanorama() {
        String[] pair = friends();
        loginAs(pair[0]);
        api().uploadLocation(new LocationHistory().setLatituide(31.23).setLogituide(121.47).setAddress("上海市黄浦区"));
        loginAs(pair[1]);
        LocationActivity location = openLocation(pair[0]);
        waitFor(() -> !map(location).getOverlays().isEmpty());
        assertEquals(31.23, ((MarkerOptions) map(location).getOverlays().get(0)).getPosition().latitude, 0);
        assertEquals("上海市黄浦区", ((TextView) location.findViewById(R.id.tvAddress)).getText().toString());
        assertTrue(((TextView) location.findViewById(R.id.tvLocationTime)).getText().toString().startsWith("定位时间:20"));
        // With checkActivities(true), starting an activity that nothing installed can handle
        // throws, so the first navigation choice ends in its not-installed toast.
        shadowOf(app()).checkActivities(true);
        location.findViewById(R.id.navi).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("未安装百度地图", toast());
        location.findViewById(R.id.panorama).performClick();
        Intent panorama = shadowOf(location).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), panorama.getComponent().getClassName());
        // The extra is a latitude, longitude pair, so index 1 holds the uploaded longitude 121.47.
        assertEquals(121.47, panorama.getDoubleArrayExtra(PanoramaActivity.EXTRA_LAT_LNG)[1], 0);
    }

    /**
     * A number unknown to the server has no position, so the screen offers the number's home
     * region. Accepting centres the map on that region to within 1e-6 degrees and names the region
     * in a toast.
     */
    @Test
    public void friendWithoutPositionOffersHomeRegion() {
        signIn();
        LocationActivity location = openLocation("13912340000");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // The map status can be null until the region lookup answers, hence the wait.
        waitFor(() -> map(location).getMapStatus() != null);
        assertEquals(31.230416, map(location).getMapStatus().target.latitude, 1e-6);
        assertEquals("定位到该号码归属地：上海", toast());
    }

    /**
     * Two saved points of the friend become two overlays in the track view, centred on the later
     * point. The track view hides the title bar, and its own switch button brings the position
     * view back.
     */
    @Test
    public void trackTabDrawsSavedPointsAndReturns() {
        String[] pair = friends();
        loginAs(pair[0]);
        api().saveLocation(new LocationHistory().setLatituide(30.1).setLogituide(120.1));
        api().saveLocation(new LocationHistory().setLatituide(30.2).setLogituide(120.2));
        loginAs(pair[1]);
        LocationActivity location = openLocation(pair[0]);
        location.findViewById(R.id.switchover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(location.findViewById(R.id.rlTitleLayout).isShown());
        waitFor(() -> map(location).getOverlays().size() == 2);
        assertEquals(30.2, map(location).getMapStatus().target.latitude, 0);
        // The way back is the switch button inside the track fragment, a view that shares its id
        // with the activity's own switch button.
        location.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.switchover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(location.findViewById(R.id.rlTitleLayout).isShown());
        assertTrue(location.findViewById(R.id.btPanorama).isShown() && location.findViewById(R.id.switchover).isShown());
    }
}
