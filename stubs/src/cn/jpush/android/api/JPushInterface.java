// Stand-in for the JPush client: no push service is reached; calls are logged, setAlias answers
// through its callback on the main thread, and notificationOpened plays the push service's part
// (stubs/).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) Log.d(TAG, "init " + context.getPackageName());
    }

    public static void resumePush(Context context) {
        Log.d(TAG, "push resumed");
    }

    public static void stopPush(Context context) {
        Log.d(TAG, "push stopped");
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        Log.d(TAG, "alias set: " + alias);
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    /** The person opens a notification whose extra is this JSON text: the service's broadcast to the app. */
    public static void notificationOpened(Context context, String extra) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_OPENED).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_EXTRA, extra));
    }
}
