/*
 * Lazily builds a single Retrofit client for the WeChat API and hands out WeChatApi proxies from
 * it. The constructor creates the OkHttp client first because initRetrofit attaches it, so the
 * init calls must keep that order. Responses are parsed by JsonConverterFactory and returned as
 * RxJava 2 Flowables.
 */
package com.meltezo.novel.model.data.wechat;

import com.meltezo.novel.sdk.model_layer.network.converter.JsonConverterFactory;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;

public class WeChatClient {


    private static WeChatClient instance;

    private OkHttpClient httpClient;

    private Retrofit retrofit;

    private Gson gson;

    private WeChatClient(){
        initHttpClient();
        initGson();
        initRetrofit();
    }

    /**
     * Double-checked locking: the unlocked check skips synchronisation once instance exists, and
     * the second check inside the lock stops two racing threads from both constructing it.
     */
    public static WeChatClient getInstance(){
        if(null == instance){
            synchronized (WeChatClient.class){
                if(null == instance){
                    instance = new WeChatClient();
                }
            }
        }
        return instance;
    }

    private void initRetrofit() {
        // The base URL comes from the novel.wechat.url system property, falling back to a built-in
        // default. Retrofit requires it to end with a slash so the relative paths in WeChatApi
        // resolve.
        retrofit = new Retrofit.Builder()
                .addConverterFactory(JsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .baseUrl(System.getProperty("novel.wechat.url", "https://api.weixin.qq.com/"))
                .build();
    }

    private void initGson() {
        gson = new GsonBuilder()
                .serializeNulls()
                .setExclusionStrategies(new ExclusionStrategy() {
                    // skip every field that carries the Expose annotation
                    @Override
                    public boolean shouldSkipField(FieldAttributes field) {
                        return field.getAnnotation(Expose.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
    }

    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = builder.build();
    }

    public WeChatApi getApi(){
        // retrofit.create builds a new proxy on each call, but every proxy shares this Retrofit
        // and its OkHttp client.
        return retrofit.create(WeChatApi.class);
    }
}
