/*
 * Declares the server calls that HttpUtils.getService turns into blocking POSTs, each with one
 * request object. Every method except isFriend returns a DataResponse, so only those methods get a
 * failed response instead of an exception when the network is down.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.ApiIsFriendResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeviceDto;
import com.elnorex.phonelocation.net.net.common.dto.FeedbackDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;

import java.util.List;

/**
 * The app server's calls, each a POST of its argument to the path of its name (see HttpUtils).
 */
public interface CommonApiService {
    /**
     * register and login both take a LoginDto; only login returns data, a LoginVO, the type that
     * CacheUtils.setLoginData stores.
     */
    DataResponse<Object> register(LoginDto dto);

    DataResponse<LoginVO> login(LoginDto dto);

    DataResponse<Object> newDeviceUser(DeviceDto dto);

    DataResponse<Object> feedback(FeedbackDto dto);

    DataResponse<List<JPushBean>> requestFriendList(FriendListDto dto);

    DataResponse<Object> processRequest(ProcessRequestFriendDto dto);

    /**
     * Code 0: a registered user who is not a friend yet; 101: no such user; 102: already friends.
     */
    ApiIsFriendResponse isFriend(RequestFriendDto dto);

    DataResponse<Object> addFriend(RequestFriendDto dto);

    /**
     * uploadLocation and saveLocation send the same LocationHistory body, and only the server path
     * tells them apart.
     */
    DataResponse<Object> uploadLocation(LocationHistory location);

    DataResponse<Object> saveLocation(LocationHistory location);

    DataResponse<LocationHistory> lastLocation(LastLocationDto dto);

    /**
     * The generic return type reaches Gson through getGenericReturnType, so each list element is
     * parsed as a LocationHistory.
     */
    DataResponse<List<LocationHistory>> locationHistory(LastLocationDto dto);

    /**
     * productList and userFeatures send an empty BaseDto, so the token header alone identifies the
     * user.
     */
    DataResponse<List<ProductVO>> productList(BaseDto dto);

    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);
}
