package com.meltezo.novel.sdk.model_layer.network.converter;

import android.support.annotation.NonNull;

import com.meltezo.novel.sdk.model_layer.error.ApiException2;
import com.meltezo.novel.sdk.model_layer.callback.BaseResponse;
import com.meltezo.novel.sdk.utils.IoUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.t;

import d.f;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public class GsonResponseBodyConverter<T> implements f<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private String url;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, String hostAndPath) {
        this.gson = gson;
        this.adapter = adapter;
        this.url = hostAndPath;
    }

    @Override
    public T b(@NonNull ResponseBody value) throws IOException {
        return parseResponse(value);
    }

    public T parseResponse(@NonNull ResponseBody value) throws IOException {
        String response = value.string();
        // 检验服务器返回的完整性
        try {
            BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
            if (!baseResponse.isSuccess()) {
                value.close();
                throw new ApiException2(baseResponse.getCode(), baseResponse.getMessage(), url);
            }
        } catch (t e) {
            Logger.info("应该是没有 code message, 这里做兼容直接解析json");
            Logger.info(response);
        }

        MediaType contentType = value.contentType();
        Charset c = contentType != null ? contentType.charset(Util.e) : Util.e;

        InputStream inputStream = new ByteArrayInputStream(response.getBytes());
        Reader reader = new InputStreamReader(inputStream, c);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(value);
        }
        return null;
    }
}
