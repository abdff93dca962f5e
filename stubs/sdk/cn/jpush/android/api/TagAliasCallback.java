// Stand-in for the push SDK's alias callback: code 0 when the local push server took the alias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
