/*
 * Adds a base-key header built by CommonParams.buildSign to every request and asks UserManager to
 * auto-login before passing the request on.
 */
package com.meltezo.novel.sdk.model_layer.network.interceptor;

import android.support.annotation.NonNull;

import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();

        // addHeader appends, so a base-key header already on the request is kept alongside the new
        // one.
        Request request = original.newBuilder()
                .addHeader("base-key", CommonParams.buildSign())
                .build();
        UserManager.getInstance().autoLogin();
        return chain.proceed(request);
    }
}
