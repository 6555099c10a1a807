/*
 * Decodes a Retrofit response body in two passes over one string. The first pass reads it as
 * BaseResponse and turns an unsuccessful result into a ServerException carrying the last request
 * host from JsonConverterFactory. The second pass runs the type adapter for the requested type.
 * Bodies that BaseResponse cannot parse skip the check and go straight to the second pass.
 */
package com.meltezo.novel.sdk.model_layer.network.converter;

import android.support.annotation.NonNull;

import com.meltezo.novel.sdk.model_layer.error.ServerException;
import com.meltezo.novel.sdk.model_layer.callback.BaseResponse;
import com.meltezo.novel.sdk.utils.IoUtils2;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.JsonSyntaxException;

import retrofit2.Converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final JsonConverterFactory factory;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, JsonConverterFactory factory) {
        this.gson = gson;
        this.adapter = adapter;
        this.factory = factory;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        return parseResponse(value);
    }

    public T parseResponse(@NonNull ResponseBody value) throws IOException {
        // string() reads and consumes the whole body, so the text is kept and both passes work
        // from it rather than from the stream.
        String response = value.string();
        // 检验服务器返回的完整性
        try {
            BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
            if (baseResponse != null && !baseResponse.isSuccess()) {
                value.close();
                // The body is closed here because the finally block further down is not reached
                // from this point.
                throw new ServerException(baseResponse.getCode(), baseResponse.getMessage(), factory.getLastRequestHost());
            }
        } catch (JsonSyntaxException e) {
            Logger.info("应该是没有 code message, 这里做兼容直接解析json");
            Logger.info(response);
        }

        MediaType contentType = value.contentType();
        // The charset comes from the Content-Type header, defaulting to UTF-8 when there is no
        // header or the header names no charset.
        Charset c = contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;

        InputStream inputStream = new ByteArrayInputStream(response.getBytes());
        Reader reader = new InputStreamReader(inputStream, c);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
            // Any adapter failure, such as a type mismatch, is rethrown wrapped in IOException;
            // the finally block closes the body whether reading succeeds or not.
            throw new IOException(e);
        } finally {
            IoUtils2.closeQuietly(value);
        }
    }
}
