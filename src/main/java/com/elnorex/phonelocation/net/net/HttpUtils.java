/*
 * Works through a single instance and one shared Gson that writes and reads dates as yyyy-MM-dd
 * HH:mm:ss. The proxy from getService sends every interface call through call. call opens one
 * connection per request, adds the cached token when there is one, and posts a TokenEvent when a
 * DataResponse carries Constant.TOKEN_CODE. Each call blocks the thread that makes it.
 */
package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.PublicUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import de.greenrobot.event.EventBus;

/**
 * Turns a service interface into synchronous calls: each method POSTs its argument as JSON to
 * SERVER_URL (application meta-data) plus the method name and reads the answer as its return type.
 */
public class HttpUtils {
    public static final String NET_ERROR = "网络异常，请稍后重试";
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                (proxy, method, args) -> {
                    try {
                        // Only the first argument is sent, and a method with no arguments sends a
                        // JSON null body.
                        return call(method.getName(), args == null ? null : args[0], method.getGenericReturnType());
                    } catch (IOException e) {
                        // No connection answers a DataResponse call as a failed one, as the server's failures do.
                        if (method.getReturnType() != DataResponse.class) throw e;
                        e.printStackTrace();
                        return DataResponse.fail(NET_ERROR);
                    }
                });
    }

    private Object call(String name, Object body, Type type) throws Exception {
        // The method name is appended unchanged, so login posts to SERVER_URL followed by "login".
        HttpURLConnection connection = (HttpURLConnection) new URL(PublicUtil.metadata("SERVER_URL") + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The token is read from the cache on every request, so one stored after login is sent
        // with the next call.
        String token = CacheUtils.getLoginData().getToken();
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on HTTP error statuses, and that exception takes
        // the fallback path in getService.
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            Object result = GSON.fromJson(reader, type);
            // Posted from the calling network thread; the response is still returned to the caller
            // afterwards.
            if (result instanceof DataResponse && ((DataResponse<?>) result).getCode() == Constant.TOKEN_CODE) {
                EventBus.getDefault().post(new TokenEvent());
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
