/*
 * Maps any Throwable from a request to an ApiException with a numeric code and a user-facing
 * message from a string resource. HTTP errors get 1003 and a shortened URL; a ServerException
 * keeps its own code and data; parse errors get 1001; connection and offline errors get 1002;
 * everything else gets 1000. Two branches do more than build the result: an HTTP 401 calls
 * UserManager.login, and a ServerException goes through ApiErrorHandler.handleApiError.
 */
package com.meltezo.novel.sdk.model_layer.error;

import android.net.ParseException;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.google.gson.JsonParseException;

import retrofit2.HttpException;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

/**
 * 将各类异常转换为 ApiException
 */
public class ExceptionConverter {

    public static ApiException toApiException(Throwable exception) {
        if (exception instanceof HttpException) {
            HttpException httpException = (HttpException) exception;
            String url = "";
            // Each link of the response, raw response, request and URL chain is checked, so a
            // missing part leaves url empty rather than throwing.
            if (httpException.response() != null
                    && httpException.response().raw() != null
                    && httpException.response().raw().request() != null
                    && httpException.response().raw().request().url() != null) {
                try {
                    URL hostUrl = new URL(httpException.response().raw().request().url().toString());
                    // Only host and path are kept, and the scheme, port and query are dropped. A
                    // URL with host h, port 8080, path /v1/books and a query becomes h/v1/books.
                    url = hostUrl.getHost() + hostUrl.getPath();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            // Every HTTP status shares code 1003. The status itself only decides the message and
            // whether login is triggered.
            ApiException apiException = new ApiException(httpException, 1003);
            apiException.setUrl(url);

            if (httpException.code() == 401) {
                apiException.setErrorMessage(ResUtils.getString(R.string.ticket_error));
                // 401 token 过期。需要重新登录
                UserManager.login();
            } else {
                // 服务器错误
                apiException.setErrorMessage(ResUtils.getString(R.string.common_net_error));
            }
            return apiException;
        } else if (exception instanceof ServerException) {
            ServerException serverException = (ServerException) exception;
            ApiException apiException = new ApiException(serverException, serverException.getCode());
            apiException.setErrorMessage(serverException.getMessage());
            apiException.setData(serverException.getData());

            // Called before returning, so code 20012 triggers its toast and login here, as a side
            // effect of the conversion.
            ApiErrorHandler.handleApiError(apiException);
            return apiException;
        } else if (exception instanceof JsonParseException
                || exception instanceof JSONException
                || exception instanceof ParseException) {
            // 解析异常
            ApiException apiException = new ApiException(exception, 1001);
            apiException.setErrorMessage(ResUtils.getString(R.string.common_net_error));
            return apiException;
        } else if (exception instanceof ConnectException) {
            // 网络问题
            ApiException apiException = new ApiException(exception, 1002);
            apiException.setErrorMessage(ResUtils.getString(R.string.no_net));
            return apiException;
        } else if (exception instanceof NoNetworkException) {
            // 本地未联网
            ApiException apiException = new ApiException(exception, 1002);
            apiException.setErrorMessage(ResUtils.getString(R.string.no_net));
            return apiException;
        } else {
            // Any other exception type, including runtime errors, falls through to code 1000.
            ApiException apiException = new ApiException(exception, 1000);
            apiException.setErrorMessage(ResUtils.getString(R.string.server_error));
            return apiException;
        }
    }
}
