/*
 * Builds, once per process, the shared HTTP stack: an OkHttp client with connectivity checks,
 * logging, header signing, request recording and short-lived caching, plus a Retrofit instance on
 * top of it. Retrofit decodes bodies through JsonConverterFactory and adapts calls to RxJava 2
 * types. The private constructor runs the setup steps in a fixed order, and getInstance creates
 * the object on first use through SingletonHolder. ServiceRegistry builds its services from
 * getRetrofit, while getGson exposes a separately configured Gson.
 */
package com.meltezo.novel.sdk.model_layer.network;

import com.meltezo.novel.sdk.model_layer.error.NoNetworkException;
import com.meltezo.novel.sdk.model_layer.network.config.UrlConfig;
import com.meltezo.novel.sdk.model_layer.network.converter.JsonConverterFactory;
import com.meltezo.novel.sdk.model_layer.network.interceptor.HeaderInterceptor;
import com.meltezo.novel.sdk.model_layer.network.interceptor.LoggingInterceptor;
import com.meltezo.novel.sdk.model_layer.url.HttpClientBuilder;
import com.meltezo.novel.sdk.utils.NetworkUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ApiClient {

    private Retrofit retrofit;
    private Gson gson;
    private OkHttpClient okHttpClient;

    // Unless the server already allows caching, let the response be cached for 10 seconds
    private static final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            // This is added as a network interceptor, so the header rewritten here is what
            // OkHttp's cache layer sees. A response with Cache-Control "private, max-age=60" is
            // returned as it is. One with "no-cache", or with no header at all, gets "public,
            // max-age=10".
            String cacheControl = response.header("Cache-Control");
            if (cacheControl != null && !cacheControl.contains("no-store") && !cacheControl.contains("no-cache") &&
                    !cacheControl.contains("must-revalidate") && !cacheControl.contains("max-age=0")) {
                return response;
            } else {
                return response.newBuilder()
                        .header("Cache-Control", "public, max-age=10")
                        .build();
            }
        }
    };

    private static class SingletonHolder {
        /**
         * The JVM loads SingletonHolder once and thread-safely on the first getInstance call,
         * which is when this instance is created.
         */
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ApiClient() {
        // One factory instance goes to both setups because its recorder interceptor writes the
        // last request host that its response converters read back.
        JsonConverterFactory fac = JsonConverterFactory.createDefault();
        initOkHttp(fac);
        // This must run after initOkHttp, because it passes okHttpClient to
        // Retrofit.Builder.client, which rejects null.
        initRetrofit(fac);
        initGson();
        registerBookService();
    }

    private void initRetrofit(JsonConverterFactory fac) {
        retrofit = new Retrofit.Builder()
                .addConverterFactory(fac)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .baseUrl(UrlConfig.getApiBaseUrl())
                .build();
    }

    private void initOkHttp(JsonConverterFactory fac) {
        // Application interceptors run in the order added: logging, header signing, then
        // recording. The network interceptors (the connectivity check, then the cache header
        // rewrite) run only when a request actually goes to the network.
        okHttpClient = HttpClientBuilder.getInstance()
                .attach(new OkHttpClient.Builder())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Throws before any connection is used when NetworkUtils reports no
                        // network; LoggingInterceptor makes the same check earlier in the chain.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            throw new NoNetworkException();
                        }
                        return chain.proceed(chain.request());
                    }
                })
                .addInterceptor(new LoggingInterceptor(LoggingInterceptor.Level.ALL))
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(fac.getRecorder())
                .addNetworkInterceptor(cacheInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(createSslSocketFactory(), createTrustManager())
                .hostnameVerifier(new PlatformHostnameVerifier())
                .build();
    }

    private void registerBookService() {
        HttpClientBuilder.getInstance().registerDomain("book", UrlConfig.getApiBaseUrl());
    }

    private void initGson() {
        // serializeNulls writes null fields as JSON null instead of omitting them. This Gson is
        // not the one the Retrofit converters use; those get a plain Gson from
        // JsonConverterFactory.createDefault.
        gson = new GsonBuilder()
                .serializeNulls()
                .setExclusionStrategies(new ExclusionStrategy() {
                    // Fields carrying the marker annotation are left out
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        return fieldAttributes.getAnnotation(com.google.gson.annotations.Expose.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }
                })
                .create();
    }

    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // A null KeyManager array means no client certificate is offered. On any failure the
            // stack trace is printed and null is returned.
            sc.init(null, new TrustManager[]{createTrustManager()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    // The platform's default trust manager
    private static X509TrustManager createTrustManager() {
        X509TrustManager tm = null;
        try {
            // Initialising with a null KeyStore makes the factory use the platform's trusted
            // certificates. The first X509TrustManager found is returned, or null if there is none
            // or an exception occurs.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    tm = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tm;
    }

    public Gson getGson() {
        return gson;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    private static class PlatformHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Every check is delegated to the platform default verifier, so host names are matched
            // against the certificate as HttpsURLConnection would match them.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
