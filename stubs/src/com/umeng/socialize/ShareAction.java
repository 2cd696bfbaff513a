// Stand-in for Umeng's ShareAction: no WeChat app is reached; the web page is handed to Android's own
// share sheet and the result goes to the listener (stubs/).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, web.title)
                    .putExtra(Intent.EXTRA_TEXT, web.description + "\n" + web.url);
            activity.startActivity(Intent.createChooser(send, web.title));
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(platform, e);
            return;
        }
        // onResult comes as soon as the chooser opens, whether or not anything is sent, unlike
        // Umeng, which reports only once the platform answers.
        if (listener != null) listener.onResult(platform);
    }
}
