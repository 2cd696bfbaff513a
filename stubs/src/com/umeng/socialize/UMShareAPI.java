// Stand-in for Umeng's UMShareAPI: sign-in answers with the account in system property
// "kelun.umeng_account" (a JSON object such as {"uid":"..","name":"..","iconurl":".."}), or cancels
// when it is not set (stubs/).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final String account = System.getProperty("kelun.umeng_account", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account.isEmpty()) {
                    listener.onCancel(platform, 0);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(account);
                    Map<String, String> data = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.put(key, json.getString(key));
                    }
                    listener.onComplete(platform, 0, data);
                } catch (JSONException e) {
                    listener.onError(platform, 0, e);
                }
            }
        });
    }

    /** Nothing was started in another app, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
