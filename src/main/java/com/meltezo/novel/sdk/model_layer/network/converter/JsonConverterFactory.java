/*
 * Creates the Gson-based request and response converters Retrofit uses, all sharing one Gson, and
 * carries an OkHttp interceptor that records where the latest request went. The recorder must be
 * added to the OkHttp client, as ApiClient does, for getLastRequestHost to return anything but
 * null. Response converters read that value when building ServerException.
 */
package com.meltezo.novel.sdk.model_layer.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    /**
     * Holds host plus path of the most recently recorded request; each request overwrites it, and
     * it stays null until the first one. A URL with host h, path /v1/list and a query gives
     * h/v1/list.
     */
    private String lastRequestHost;
    private RequestRecorderInterceptor recorder = new RequestRecorderInterceptor();

    // Remembers host and path of the latest request so that API errors can name it
    public class RequestRecorderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) {
            Request request = chain.request();
            try {
                URL url = new URL(request.url().toString());
                lastRequestHost = url.getHost() + url.getPath();
                return chain.proceed(request);
            } catch (Throwable throwable) {
                // chain.proceed can throw IOException, which intercept does not declare, and
                // rethrow passes it and any other throwable on unchanged. The throw keyword only
                // tells the compiler that the method ends here.
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public RequestRecorderInterceptor getRecorder() {
        return recorder;
    }

    String getLastRequestHost() {
        return lastRequestHost;
    }

    public static JsonConverterFactory create(Gson gson) {
        return new JsonConverterFactory(gson);
    }

    public static JsonConverterFactory createDefault() {
        return create(new Gson());
    }

    private JsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter, this);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
