/*
 * Hands out Retrofit service implementations, keyed by the interface's canonical name. Each proxy
 * is created once from ApiClient's Retrofit and reused afterwards.
 */
package com.meltezo.novel.sdk.model_layer.network;

import com.google.gson.Gson;

import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

    private static class SingletonHolder {
        private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }

    public static ServiceRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final Map<String, Object> serviceCache = new HashMap<>();
    private Gson gson;

    private ServiceRegistry() {
        gson = new Gson();
    }

    private <T> T createService(Class<T> tClass) {
        Retrofit retrofit = ApiClient.getInstance().getRetrofit();
        if (retrofit != null) {
            return retrofit.create(tClass);
        } else {
            return null;
        }
    }

    public <T> T getService(Class<T> tClass) {
        // A cached null is never treated as present, so a failed creation is retried on the next
        // call and its null entry is overwritten.
        T present = (T) serviceCache.get(tClass.getCanonicalName());
        if (present != null) {
            return present;
        }
        T service = createService(tClass);
        serviceCache.put(tClass.getCanonicalName(), service);
        return service;
    }
}
