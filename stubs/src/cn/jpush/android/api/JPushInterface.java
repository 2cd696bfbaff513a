// Stand-in for the JPush client: no push service is reached; calls are logged, and setAlias answers
// through its callback on the main thread (stubs/).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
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
}
