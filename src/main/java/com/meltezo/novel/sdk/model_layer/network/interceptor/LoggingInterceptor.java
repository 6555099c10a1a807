/*
 * Application interceptor that refuses requests when there is no network, then reports requests
 * and responses to an EventReporter according to its Level. Bodies are turned into text only when
 * their media type is readable. Request bodies are written to a buffer and URL-decoded. Response
 * bodies are buffered fully and read from a clone so the caller still gets the bytes, with gzip or
 * zlib content decoded first. Timing, status, headers and URL go to DefaultHttpLogSink through
 * reportEvent or reportEventDetailed.
 */
package com.meltezo.novel.sdk.model_layer.network.interceptor;

import android.support.annotation.Nullable;

import com.meltezo.novel.sdk.model_layer.error.NoNetworkException;
import com.meltezo.novel.sdk.model_layer.api.DefaultHttpLogSink;
import com.meltezo.novel.sdk.model_layer.api.EventReporter;
import com.meltezo.novel.sdk.utils.CompressionUtils;
import com.meltezo.novel.sdk.utils.NetworkUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public class LoggingInterceptor implements Interceptor {
    /**
     * Set at construction; ApiClient passes ALL.
     */
    private Level level;

    public enum Level {
        /**
         * 不打印log
         */
        NONE,
        /**
         * 只打印请求信息
         */
        REQUEST,
        /**
         * 只打印响应信息
         */
        RESPONSE,
        /**
         * 所有数据全部打印
         */
        ALL
    }

    private EventReporter logger = new DefaultHttpLogSink();

    public LoggingInterceptor(Level level) {
        this.level = level;
    }

    public static String getCharsetName(Charset charset) {
        String name = charset.toString();
        // Strips a bracketed form down to the name inside. For "X[UTF-8]", s is 1 and becomes 2,
        // and the substring up to the last character gives "UTF-8". A name without '[' is returned
        // whole.
        int s = name.indexOf("[");
        if (s == -1) {
            return name;
        }
        s += 1;
        return name.substring(s, name.length() - 1);
    }

    public static String requestBodyToString(Request request) {
        try {
            // A request without a body yields an empty string. Otherwise the text is decoded with
            // the Content-Type charset, UTF-8 by default, then URL-decoded and formatted.
            final RequestBody copy = request.newBuilder().build().body();
            if (copy == null) return "";
            Buffer buffer = new Buffer();
            copy.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = copy.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            return StringUtils.format(URLDecoder.decode(buffer.readString(charset), getCharsetName(charset)));
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // URLDecoder throws IllegalArgumentException on a malformed percent sequence such as a
            // lone "%". That case and I/O errors return a small JSON object holding the message
            // instead of failing the request.
            return "{\"error\": \"" + e.getMessage() + "\"}";
        }
    }

    @Nullable
    private String responseBodyToString(Request request, Response response, boolean log) {
        try {
            // Force buffering
            final ResponseBody responseBody = response.newBuilder().build().body();
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes loads the entire body into the source's buffer.
            // Reading from a clone leaves those bytes in place for the downstream consumer.
            source.request(Long.MAX_VALUE);

            Buffer buffer = source.buffer();

            return readBody(responseBody, response.headers().get("Content-Encoding"), buffer.clone());
        } catch (IOException e) {
            e.printStackTrace();
            return "{\"error\": \"" + e.getMessage() + "\"}";
        }
    }

    private String readBody(ResponseBody responseBody, String encoding, Buffer buffer) {
        Charset charset;
        // An empty or absent buffer gives "". Otherwise the Content-Encoding header, matched
        // case-insensitively, picks gzip or zlib decompression, and anything else is read as text
        // in the content charset.
        if (buffer == null || buffer.size() <= 0L) {
            return "";
        } else {
            charset = Charset.forName("UTF-8");
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                return CompressionUtils.decompressGzip(buffer.readByteArray(), getCharsetName(charset));
            } else if (encoding != null && encoding.equalsIgnoreCase("zlib")) {
                return CompressionUtils.decompressZlib(buffer.readByteArray(), getCharsetName(charset));
            } else {
                return buffer.readString(charset);
            }
        }
    }

    public static boolean isReadable(MediaType mediaType) {
        // Readable means a top-level type of text, or a subtype containing plain, json,
        // x-www-form-urlencoded, html or xml. For example, application/json; charset=utf-8 passes
        // through isJson, image/png fails every check, and null is never readable.
        return isText(mediaType)
                || isPlain(mediaType)
                || isJson(mediaType)
                || isFormEncoded(mediaType)
                || isHtml(mediaType)
                || isXml(mediaType);
    }

    public static boolean isText(MediaType mediaType) {
        if (mediaType != null && mediaType.type() != null) {
            return mediaType.type().equals("text");
        }
        return false;
    }

    public static boolean isPlain(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("plain");
        }
        return false;
    }

    public static boolean isJson(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("json");
        }
        return false;
    }

    public static boolean isXml(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("xml");
        }
        return false;
    }

    public static boolean isHtml(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("html");
        }
        return false;
    }

    public static boolean isFormEncoded(MediaType mediaType) {
        if (mediaType != null && mediaType.subtype() != null) {
            return mediaType.subtype().toLowerCase().contains("x-www-form-urlencoded");
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        if (!NetworkUtils.isNetworkAvailable()) {
            Logger.info("无网络");
            throw new NoNetworkException();
        }

        Request request = chain.request();
        // For REQUEST this is true and logResponse below is false; RESPONSE gives the reverse, ALL
        // gives both, and NONE neither.
        boolean logRequest = level == Level.ALL || level != Level.NONE && level == Level.REQUEST;
        if (logRequest) {
            if (request.body() != null && isReadable(request.body().contentType())) {
                logger.uploadBodyWithTag(request, requestBodyToString(request));
            } else {
                logger.uploadBody(request);
            }
        }
        boolean logResponse = level == Level.ALL || level != Level.NONE && level == Level.RESPONSE;
        // Timestamps are taken only when the response is logged; otherwise both stay 0 and no
        // duration is reported.
        long t1 = logResponse ? System.nanoTime() : 0;
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            Logger.error("Http Error: " + e + ", url : " + request.url());
            // A failed call is logged with its URL and rethrown unchanged, so nothing is reported
            // to the EventReporter for it.
            throw e;
        }
        long t2 = logResponse ? System.nanoTime() : 0;
        ResponseBody responseBody = response.body();
        // The body text is produced for any readable body, even when the response is not logged,
        // so readable bodies are always fully buffered here.
        String bodyString = responseBody != null
                && isReadable(responseBody.contentType()) ? responseBodyToString(request, response, logResponse) : null;
        if (logResponse) {
            List<String> pathSegments = request.url().encodedPathSegments();
            if (responseBody != null && isReadable(responseBody.contentType())) {
                // Readable bodies are reported with their content type and text; other responses
                // are reported without body details.
                logger.reportEventDetailed(
                        TimeUnit.NANOSECONDS.toMillis(t2 - t1),
                        response.isSuccessful(), response.code(),
                        response.headers().toString(),
                        responseBody.contentType(),
                        bodyString,
                        pathSegments,
                        response.message(),
                        response.request().url().toString());
            } else {
                logger.reportEvent(
                        TimeUnit.NANOSECONDS.toMillis(t2 - t1),
                        response.isSuccessful(),
                        response.code(),
                        response.headers().toString(), pathSegments,
                        response.message(), response.request().url().toString());
            }
        }
        return response;
    }
}
