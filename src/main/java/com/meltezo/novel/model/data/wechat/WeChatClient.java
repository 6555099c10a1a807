package com.meltezo.novel.model.data.wechat;

import com.meltezo.novel.sdk.model_layer.remote.http.converter.JsonConverterFactory;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.a.a_2;

import d.a.a.h;
import d.s;

import okhttp3.OkHttpClient;

public class WeChatClient {


    private static WeChatClient instance;

    private OkHttpClient httpClient;

    private s retrofit;

    private Gson gson;

    private WeChatClient(){
        initHttpClient();
        initGson();
        initRetrofit();
    }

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
        retrofit = new s.a_2()
                .a(JsonConverterFactory.createDefault())
                .a(h.a())
                .a(httpClient)
                .a("https://api.weixin.qq.com/")
                .a();
    }

    private void initGson() {
        gson = new GsonBuilder()
                .a()
                .a(new ExclusionStrategy() {
                    // skip every field that carries the a_2 annotation
                    @Override
                    public boolean shouldSkipField(FieldAttributes field) {
                        return field.getAnnotation(a_2.class) != null;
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
        return retrofit.a(WeChatApi.class);
    }
}
