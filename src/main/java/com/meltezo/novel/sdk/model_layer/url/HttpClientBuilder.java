/*
 * Rewrites OkHttp requests using a name-to-base-url table. attach adds the single interceptor to a
 * client builder, and every request then passes through resolve. resolve drops the Domain-Name
 * header and, when that name was registered with registerDomain, joins the base url onto the
 * request url with DefaultUrlMerger. One shared instance holds the table, so registration can
 * happen at any time.
 */
package com.meltezo.novel.sdk.model_layer.url;

import com.meltezo.novel.sdk.model_layer.url.merge.DefaultUrlMerger;
import com.meltezo.novel.sdk.model_layer.url.merge.UrlJoiner;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request that carries a "Domain-Name" header to the base url registered under that name;
 * the header itself is not sent.
 */
public class HttpClientBuilder {
    private static final String DOMAIN_NAME = "Domain-Name";

    /**
     * Concurrent because registerDomain may run on any thread while the interceptor reads the map
     * on OkHttp's call threads.
     */
    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private final UrlJoiner urlJoiner = new DefaultUrlMerger();
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The rewritten request, not the original, continues down the chain.
            return chain.proceed(resolve(chain.request()));
        }
    };

    private static class SingletonHolder {
        private static final HttpClientBuilder INSTANCE = new HttpClientBuilder();
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * once, with the JVM's class initialisation making this thread-safe.
     */
    public static HttpClientBuilder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HttpClientBuilder() {
    }

    /**
     * Must be called before the builder's build(); a client built earlier does no rewriting.
     * Returns the same builder for chaining.
     */
    public OkHttpClient.Builder attach(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public void registerDomain(String name, String url) {
        // Registering the same name again replaces the earlier base url.
        domains.put(name, UrlParser.parse(url));
    }

    private Request resolve(Request request) {
        String name = request.header(DOMAIN_NAME);
        if (name == null) {
            return request;
        }
        // The header is removed even for an unknown name, so such a request goes to its own url
        // without the header.
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl base = domains.get(name);
        if (base != null) {
            builder.url(urlJoiner.combine(base, request.url()));
        }
        return builder.build();
    }
}
