/*
 * Returns the factory's TTAdManager on every call and configures it only the first time, guarded
 * by a flag that is checked again under the class lock.
 */
package com.meltezo.novel.sdk.model_layer.data.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.meltezo.novel.sdk.buseness.NovelSdk;

public class TTAdInitializer {

    private static boolean initialized;

    public static TTAdManager getAdManager(Context appContext) {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(appContext);
        // Configuration uses the context passed on the first call; later calls with other contexts
        // do not reconfigure the manager.
        if (!initialized) {
            synchronized (TTAdInitializer.class) {
                if (!initialized) {
                    configure(ttAdManager, appContext);
                    initialized = true;
                }
            }
        }
        return ttAdManager;
    }

    private static void configure(TTAdManager ttAdManager, Context context) {
        // Sets the app id from NovelSdk's app key and registers an AppDownloadListener, built from
        // the first caller's context, as the global download listener.
        ttAdManager
                .setAppId(NovelSdk.getInstance().getAppKey())
                .isUseTextureView(true) //使用TextureView控件播放视频
                .setName("示例应用") // 此处为接入的APP的名字
                .setTitleBarTheme(1)
                .setAllowShowNotifiFromSDK(true) //是否允许sdk展示通知栏
                .setAllowLandingPageShowWhenScreenLock(true) // 允许落地页在锁屏页面展示
                .openDebugMode() //打开调试模式，可以通过日志排查问题
                .setGlobalAppDownloadListener(new AppDownloadListener(context)) // 设置全局下载监听器
                .setDirectDownloadNetworkType(4, 5, 3);
    }
}
