// Stand-in for JPush's alias callback (stubs/).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 means the alias was set. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
