package com.meltezo.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a two-way bridge to its page.
 * <p>
 * Page to app: the page opens {@code jsbridge://call/<handler>?callbackId=<id>&data=<encoded data>};
 * the registered handler answers with {@code JsBridge._onCallback('<id>', '<answer>')}.
 * <p>
 * App to page: callHandler runs {@code JsBridge._handle('<handler>', '<data>', '<callbackId>')}; the
 * page may answer with {@code jsbridge://callback/<callbackId>?data=<encoded data>}.
 * <p>
 * The page defines window.JsBridge itself.
 */
public class JsBridgeWebView extends WebView {

    /**
     * JsBridgeWebViewClient tests urls against this prefix. handleBridgeUrl then uses the host,
     * "call" or "callback", to choose the direction.
     */
    static final String SCHEME = "jsbridge://";

    /**
     * Registering a name again replaces the earlier handler, and later page calls reach only the
     * new one.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    /**
     * Holds callbacks still waiting for the page's answer, keyed by the id sent in callHandler. An
     * entry leaves the map only when its answer arrives.
     */
    private final Map<String, JsCallback> callbacks = new HashMap<>();

    /**
     * Starts at 0 and is pre-incremented, so the first id is "native_1", then "native_2", and so
     * on.
     */
    private long nextCallbackId;

    public JsBridgeWebView(Context context) {
        super(context);
    }

    public JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JsBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void unregisterHandler(String name) {
        handlers.remove(name);
    }

    /**
     * Calls the page's handler. The callback may be null when no answer is wanted.
     */
    public void callHandler(String name, String data, JsCallback callback) {
        // Without a callback nothing is stored, and the page receives an empty id.
        String callbackId = "";
        if (callback != null) {
            callbackId = "native_" + (++nextCallbackId);
            callbacks.put(callbackId, callback);
        }
        // All three arguments go through toJsString, so a quote in the data cannot end the
        // literal. For example, name "greet" with data it's becomes JsBridge._handle('greet',
        // 'it\'s', 'native_1').
        runScript("JsBridge._handle(" + toJsString(name) + ", " + toJsString(data) + ", "
                + toJsString(callbackId) + ")");
    }

    /**
     * Dispatches a jsbridge:// url: a call of a registered handler, or the page's answer to
     * callHandler. Calls of unknown handlers and answers nobody waits for are dropped.
     */
    void handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        // Uri.getQueryParameter returns the decoded value, or null when the url has no data
        // parameter; the null is passed on as it is.
        String data = uri.getQueryParameter("data");
        if ("call".equals(uri.getHost())) {
            BridgeHandler handler = handlers.get(name);
            if (handler != null) {
                // Copied into a final local so the answer lambda can send it later. A url without
                // callbackId sends the answer with a null id.
                final String callbackId = uri.getQueryParameter("callbackId");
                // The handler may answer at once or later, and each answer posts its own
                // _onCallback script.
                handler.handle(data, answer -> runScript("JsBridge._onCallback("
                        + toJsString(callbackId) + ", " + toJsString(answer) + ")"));
            }
        } else if ("callback".equals(uri.getHost())) {
            // remove rather than get, so each callback fires at most once; a repeated answer with
            // the same id finds nothing and is dropped.
            JsCallback callback = callbacks.remove(name);
            if (callback != null) {
                callback.onCallBack(data);
            }
        }
    }

    /**
     * Runs the script in the page, on the main thread.
     */
    private void runScript(final String script) {
        // post queues the load on the view's UI thread, so callers on any thread may use
        // callHandler and BridgeCallback answers.
        post(() -> loadUrl("javascript:" + script));
    }

    /**
     * The text as a single-quoted JavaScript string literal, or null. '%' is escaped too, since a
     * javascript: url is percent-decoded before it runs.
     */
    static String toJsString(String text) {
        // Gives the bare JavaScript null, not the quoted text 'null'.
        if (text == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\'':
                case '"':
                case '\\':
                    // Backslash-escaped in place, e.g. a"b becomes 'a\"b'.
                    builder.append('\\').append(c);
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '<':
                case '%':
                case '\u2028':
                case '\u2029':
                    builder.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.append('\'').toString();
    }
}
