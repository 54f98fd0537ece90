/*
 * Runs the screens' server calls. Each public method schedules work on AppExecutors.runNetworkIO,
 * gets the CommonApiService from HttpUtils through call, and most post their answer on the default
 * EventBus for the subscribed screen. The event's class decides which subscriber gets it, which is
 * why some answers are reshaped into empty objects, arrays or other types before posting. login
 * also stores the credentials and the login data in CacheUtils, and pay hands a created order to
 * PayDao. processRequest, newDeviceUser and uploadLocation post nothing.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.provider.Settings;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.GetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.ApiIsFriendResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeviceDto;
import com.elnorex.phonelocation.net.net.common.dto.FeedbackDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import de.greenrobot.event.EventBus;

/**
 * The server calls of each screen: run on AppExecutors.runNetworkIO, answers posted on EventBus.
 */
public class InterfaceManager {
    /**
     * A RuntimeException from getting the service or from the request prints its stack trace and
     * becomes DataResponse.fail(NET_ERROR), so callers always get a response object back.
     */
    private static <T> DataResponse<T> call(Function<CommonApiService, DataResponse<T>> request) {
        try {
            return request.apply(HttpUtils.getInstance().getService(CommonApiService.class));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return DataResponse.fail(HttpUtils.NET_ERROR);
        }
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static class LoginInterface {
        public static void Login(String userName, String password) {
            // Posts a LoginResponseBean whose result code is "0" on success.
            AppExecutors.runNetworkIO(() -> post(login(userName, password)));
        }

        /**
         * Registers, then logs in the same way; a refusal comes back as the login answer.
         */
        public static void register(String userName, String password) {
            AppExecutors.runNetworkIO(() -> {
                // A refused registration skips the login and reports its own code and message as a
                // LoginResponseBean, so the screen handles a single answer type either way.
                DataResponse<Object> response = call(api -> api.register(new LoginDto(userName, password)));
                post(response.success() ? login(userName, password)
                        : new LoginResponseBean(String.valueOf(response.getCode()), response.getMessage()));
            });
        }

        /**
         * A successful login stores the credentials and the server's LoginVO.
         */
        static LoginResponseBean login(String userName, String password) {
            // Runs on the caller's network thread and posts nothing itself. Login, register and
            // the welcome login each decide what to post.
            DataResponse<LoginVO> response = call(api -> api.login(new LoginDto(userName, password)));
            if (response.success()) {
                CacheUtils.setUserNamePassword(userName, password);
                CacheUtils.setLoginData(response.getData());
                // Screens test for result code "0", so a success is reported as "0" whatever code
                // the server sent.
                return new LoginResponseBean("0", response.getMessage());
            }
            return new LoginResponseBean(String.valueOf(response.getCode()), response.getMessage());
        }
    }

    public static class WelecomeInterface {
        public static void Login(String userName, String password) {
            // Posts only a flag, which is true when login's result code is "0".
            AppExecutors.runNetworkIO(() -> post(new AutoLoginEvent(
                    "0".equals(LoginInterface.login(userName, password).getHead().getResultCode()))));
        }

        public static void newDeviceUser() {
            // Read on the calling thread before the task is scheduled. It needs
            // MyApplication.onCreate to have set the Context.
            String deviceId = Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // The answer is dropped and nothing is posted.
            AppExecutors.runNetworkIO(() -> call(api -> api.newDeviceUser(new DeviceDto(deviceId))));
        }
    }

    public static class FeedbackInterface {
        public static void feedback(String content) {
            AppExecutors.runNetworkIO(() -> post(call(api -> api.feedback(new FeedbackDto(content)))));
        }
    }

    public static class FriendInterface {
        /**
         * totalPage of the answer is the number of requests the page held.
         */
        public static void requestGetAddFriendList(FriendListDto dto) {
            AppExecutors.runNetworkIO(() -> {
                // For a page of 3 requests this posts the list with a count of 3. A null list
                // posts null with a count of 0.
                List<JPushBean> list = call(api -> api.requestFriendList(dto)).getData();
                post(new GetRequestAddFriendListEvent(list, list == null ? 0 : list.size()));
            });
        }

        public static void processRequest(ProcessRequestFriendDto dto) {
            // The result, success or failure, is not posted.
            AppExecutors.runNetworkIO(() -> call(api -> api.processRequest(dto)));
        }

        public static void LocationFriendIsNotFriend(RequestFriendDto dto) {
            AppExecutors.runNetworkIO(() -> {
                try {
                    // isFriend's answer is posted as it comes; it is not wrapped by call. A
                    // RuntimeException posts ApiIsFriendResponse.fail(NET_ERROR) instead, so that
                    // answer type arrives either way.
                    post(HttpUtils.getInstance().getService(CommonApiService.class).isFriend(dto));
                } catch (RuntimeException e) {
                    post(ApiIsFriendResponse.fail(HttpUtils.NET_ERROR));
                }
            });
        }

        public static void addFriend(RequestFriendDto dto) {
            // Posts the DataResponse that AddFriendActivity waits for.
            AppExecutors.runNetworkIO(() -> post(call(api -> api.addFriend(dto))));
        }
    }

    public static class LocationInterface {
        /**
         * Posts the friend's last position; an empty LocationHistory when there is none.
         */
        public static void lastLocation(LastLocationDto dto) {
            AppExecutors.runNetworkIO(() -> {
                LocationHistory location = call(api -> api.lastLocation(dto)).getData();
                // Null is never posted: a missing position becomes an empty LocationHistory, which
                // the subscriber has to tell apart from a real one by its fields.
                post(location == null ? new LocationHistory() : location);
            });
        }

        /**
         * Posts the friend's saved track as an array.
         */
        public static void locationHistory(LastLocationDto dto) {
            AppExecutors.runNetworkIO(() -> {
                List<LocationHistory> track = call(api -> api.locationHistory(dto)).getData();
                // Posted as LocationHistory[], a class separate from the list getProductList
                // posts, so the two answers reach different subscribers. A null track posts an
                // empty array.
                post(track == null ? new LocationHistory[0] : track.toArray(new LocationHistory[0]));
            });
        }

        /**
         * Reports this phone's position with the Geocoder's first address line, if it has one;
         * with save, it is also kept as a track point.
         */
        public static void uploadLocation(LocationHistory location, boolean save) {
            AppExecutors.runNetworkIO(() -> {
                try {
                    // Asks for at most one match and keeps that match's first address line.
                    List<Address> found = new Geocoder(MyApplication.getContext()).getFromLocation(location.getLatituide(), location.getLogituide(), 1);
                    if (found != null && !found.isEmpty()) {
                        location.setAddress(found.get(0).getAddressLine(0));
                    }
                } catch (IOException e) {
                    // No geocoder answer: the address stays empty.
                }
                // The upload happens whether or not an address was found. A Geocoder IOException
                // leaves the location's address as it was.
                call(api -> api.uploadLocation(location));
                if (save) {
                    // With save, a second call follows the upload. Both answers are dropped.
                    call(api -> api.saveLocation(location));
                }
            });
        }
    }

    public static class PayInterface {
        public static void getProductList() {
            AppExecutors.runNetworkIO(() -> {
                List<ProductVO> products = call(api -> api.productList(new BaseDto())).getData();
                // A failed call posts an empty list rather than null.
                post(products == null ? new ArrayList<ProductVO>() : products);
            });
        }

        /**
         * Creates the order on the server and hands it to PayDao, whose answer is a PayEvent.
         */
        public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
            // Set on the calling thread before the order request starts, so PayDao already has the
            // screen when the order comes back.
            PayDao.getInstance().setActivity(activity);
            AppExecutors.runNetworkIO(() -> {
                DataResponse<OrderVO> order = call(api -> api.createOrder(new CreateOrderDto(product.getId(), payType, phone)));
                if (order.success()) {
                    // A created order goes to PayDao, which answers with its own PayEvent. Only a
                    // failed order is posted from here, with a null order number and the server
                    // message.
                    PayDao.getInstance().pay(order.getData(), payType);
                } else {
                    post(new PayEvent(false, null, order.getMessage()));
                }
            });
        }
    }
}
