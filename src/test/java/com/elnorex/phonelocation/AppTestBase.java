/*
 * Tests built on this class sign users in through the app's own login and register code, then
 * drive the paused main looper by hand so the replies of background calls get delivered. Fresh
 * phone numbers keep accounts apart across tests and across runs against the same server. Each
 * test starts with a new default EventBus, and helpers let a test build friends or a paying member
 * by calling the API directly.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in at the manifest's SERVER_URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StandInServer SERVER = StandInServer.start(18080);
    /**
     * Seeded from the clock's last eight digits so separate runs start at different numbers. For
     * example, a clock ending in 12345678 makes the first phone 13912345679.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);
    /**
     * Six letters and digits, within the app's 6 to 16 length range and free of special
     * characters.
     */
    protected static final String PASSWORD = "abc123";

    @Before
    public void newEventBus() throws Exception {
        // Clears EventBus's private static singleton by reflection, so the next getDefault builds
        // a new bus with no subscribers left from an earlier test.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new mobile number, unknown to the server. */
    protected static String newPhone() {
        // The modulo keeps the suffix within eight digits and %08d pads it, giving an 11-digit
        // number starting with 139 that fits the app's mobile-number pattern.
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Registers and signs in through the app's own calls. */
    protected static String signIn() {
        String phone = newPhone();
        // Registration finishes off the calling thread, and signIn counts it done only once the
        // cached login answer names the new phone.
        LoginInterface.register(phone, PASSWORD);
        waitFor(() -> phone.equals(CacheUtils.getLoginData().getUserName()));
        return phone;
    }

    protected static <T extends android.app.Activity> T start(Class<T> screen, android.content.Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views can
        // be clicked as soon as this returns.
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends android.app.Activity> T start(Class<T> screen) {
        return start(screen, new android.content.Intent(app(), screen));
    }

    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button of the latest AlertDialog. */
    protected static void press(int button) {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work posted by the click, such as showing the next dialog, before the
        // caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Casts the latest dialog, so this throws ClassCastException when that dialog is not an
        // AlertDialog.
        return shadowOf((android.app.AlertDialog) dialog).getMessage().toString();
    }

    /** Waits for the next screen the activity starts. */
    protected static Intent next(android.app.Activity activity) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static CommonApiService api() {
        // The tests call this service synchronously and read getData or getCode straight from each
        // answer.
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    protected static void loginAs(String phone) {
        // The wait ensures the cached login answer names this user before the caller's next api()
        // call.
        LoginInterface.Login(phone, PASSWORD);
        waitFor(() -> phone.equals(CacheUtils.getLoginData().getUserName()));
    }

    /** Two accounts that are friends; the second one is signed in. */
    protected static String[] friends() {
        String first = signIn();
        String second = signIn();
        // Sent while second is signed in, so the request goes from second to first.
        api().addFriend(new RequestFriendDto().setOtherUserName(first));
        loginAs(first);
        // first is a fresh account, so the single request on its page 0 is the one just sent.
        long id = api().requestFriendList(new FriendListDto().setPageIndex(0)).getData().get(0).getId();
        api().processRequest(new ProcessRequestFriendDto().setRequestId(id).setAccept(true));
        // Signing back in as second leaves it as the current user, as the method's contract
        // promises.
        loginAs(second);
        return new String[]{first, second};
    }

    /** Pays a month on the server and refreshes the cached features. */
    protected static void becomeMember() {
        // Product 1 is ordered, and the order number lets the test server be told directly that it
        // was paid, with no payment step.
        String orderNo = api().createOrder(new CreateOrderDto(1, PayTypeEnum.ALIPAY_APP, "13800100000")).getData().getOrderNo();
        SERVER.setOrderStatus(orderNo, "PAID");
        // Writing the features back into the cache matters: code reading CacheUtils.getLoginData
        // would otherwise still see the features from login time.
        LoginVO loginVO = CacheUtils.getLoginData();
        loginVO.setUserFeatures(api().userFeatures(new BaseDto()).getData());
        CacheUtils.setLoginData(loginVO);
    }

    /** Runs the main looper until the condition holds (background calls post back to it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails the "timed out" assertion once ten seconds of wall-clock time pass without the
        // condition holding.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the paused main looper by 10 ms so posted and delayed tasks run,
            // then sleeps 10 ms so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
