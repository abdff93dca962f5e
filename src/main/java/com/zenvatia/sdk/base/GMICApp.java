/*
 * Application subclass that saves the application context in a static field when the app is
 * created. It then sets up the image loader, the Hyphenate chat client, JPush and Baidu
 * statistics, in that order. The static resource helpers read that field, so they work only after
 * onCreate has run.
 */
package com.zenvatia.sdk.base;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.FileUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class GMICApp extends Application {

    public static boolean NEED_RESTAR = false;

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls because each of them reads mContext.
        mContext = getApplicationContext();

        initImageLoader();
        initEMChat();
        initJPush();
        initBaiduMTJ();
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getColorById(int resID) {
        return mContext.getResources().getColor(resID);
    }

    public static int getDimenById(int resID) {
        // The cast drops the fraction of the pixel size, so 12.7 becomes 12.
        return (int) mContext.getResources().getDimension(resID);
    }

    public static Drawable getDrawableById(int resID) {
        return mContext.getResources().getDrawable(resID);
    }

    public static String getStringById(int resID) {
        return mContext.getString(resID);
    }

    private static void initImageLoader() {
        // Images in memory are decoded to at most the screen size minus 50 pixels each way, and
        // only one size of each image is kept in a 5 MB memory cache. The disk cache allows 100 MB
        // or 500 files, named by the MD5 of the URI. Four threads load images at below-normal
        // priority, and the most recently queued task runs first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .diskCache(createDiskCache())
                .memoryCacheExtraOptions(DeviceUtils.getScreenWidth() - 50, DeviceUtils.getScreenHeight() - 50)
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .denyCacheImageMultipleSizesInMemory()

                .diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileCount(500)
                .threadPoolSize(4)
                .threadPriority(Thread.NORM_PRIORITY-2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }

    // Returns null when the cache cannot be opened, so the builder falls back to its default disk cache.
    private static DiskCache createDiskCache() {
        try {
            // The cache uses the folder from FileUtil.getImageLoadPath, has no reserve folder, and
            // is limited to 100 MB and 500 files.
            return new LruDiskCache(new File(FileUtil.getImageLoadPath()), null, new Md5FileNameGenerator(),
                    100 * 1024 * 1024, 500);
        } catch (IOException e) {
            return null;
        }
    }

    private static void initEMChat() {
        EMOptions options = new EMOptions();
        // The saved login is restored on restart, and invitations are not accepted automatically.
        options.setAutoLogin(true);
        options.setAcceptInvitationAlways(false);
        EMClient.getInstance().init(mContext, options);
        EMClient.getInstance().setDebugMode(false);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(mContext);                    // 初始化 JPush
    }

    /**
     * 百度统计
     */
    private void initBaiduMTJ() {
        //设置日志发送最长间隔，单位为s
        StatService.setLogSenderDelayed(10);
        //启动时发送日志
        StatService.setSendLogStrategy(mContext, SendStrategyEnum.APP_START, 2, false);
    }
}
