/*
 * Holds at most one URL-loaded listener and one avatar listener in a lazily created singleton;
 * setting one replaces the previous one, and callers such as UrlMng read the fields directly to
 * fire them.
 */
package com.zenvatia.sdk.mng;

// 通用监听器管理类
public class ListenerMng {

    // 单例
    private static ListenerMng mInstance;

    public static ListenerMng getInstance() {
        if (mInstance == null) {
            mInstance = new ListenerMng();
        }
        return mInstance;
    }

    // 监听器
    protected OnUrlsLoaded mUrlListener;
    public OnAvatarChange mAvatarListener;

    // 设置监听器
    public void setOnUrlsLoadListener(OnUrlsLoaded listener) {
        mUrlListener = listener;
    }
    public void setOnAvatarListener(OnAvatarChange listener) {
        mAvatarListener = listener;
    }

    // 接口
    public interface OnUrlsLoaded {
        void onUrlsLoadOK();
    }
    public interface OnAvatarChange {
        void onAvatarChanged();
    }

}
