package com.dorlavan.kelun.core.hybrid.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * X5 web view carrying the WebViewJavascriptBridge messages between native code and the page.
 * <p>
 * The page sends {handlerName, data, callbackId} or answers a native call with
 * {responseId, responseData}, as JSON text, through {@link #postMessage(String)} on the
 * "WVJBInterface" object. Native messages of the same shapes go to the page's
 * WebViewJavascriptBridge._handleMessageFromNative through {@link #dispatchMessage(String)}.
 * Data and results reach native handlers and callbacks as JSON text (a string stays as it is).
 */
public class WVJBWebView extends WebView {

    private static final String TAG = "WVJBWebView";
    private static final String INTERFACE_NAME = "WVJBInterface";

    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public WVJBWebView(Context context) {
        super(context);
        addJavascriptInterface(this, INTERFACE_NAME);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, INTERFACE_NAME);
    }

    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> responseCallback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "native_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            dispatchMessage(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
        }
    }

    /**
     * Asks the page's bridge to call its handlers without (true) or with (false) the timeout that
     * keeps a JavaScript alert box from blocking the bridge.
     */
    public void disableJavascriptAlertBoxSafetyTimeout(boolean disable) {
        callHandler("_disableJavascriptAlertBoxSafetyTimeout", disable, null);
    }

    /**
     * The page's only entry. It is called on the JavaScript thread, so the message is handled on
     * the main thread.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handleMessage(message);
            }
        });
    }

    /**
     * The only way out to the page.
     */
    void dispatchMessage(String message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                + ");";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void handleMessage(String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "bad message: " + text);
            return;
        }
        String responseId = jsonText(message, "responseId");
        if (responseId != null) {
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onResult(jsonText(message, "responseData"));
            }
            return;
        }
        final String callbackId = jsonText(message, "callbackId");
        WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
            @Override
            public void onResult(Object result) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", result);
                    dispatchMessage(response.toString());
                } catch (JSONException e) {
                    Log.e(TAG, "response " + callbackId, e);
                }
            }
        };
        String handlerName = message.optString("handlerName");
        WVJBHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "No handler for message from JS: " + handlerName);
            return;
        }
        handler.handler(jsonText(message, "data"), responseCallback);
    }

    private static String jsonText(JSONObject message, String key) {
        Object value = message.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
