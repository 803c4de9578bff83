/*
 * Process-wide start-up for the app. onCreate first stores the static context and sets up crash
 * handling and logging. It then tracks foreground state through activity callbacks, creates the
 * shared Volley queue, and configures the image loader and event bus. The push and statistics SDKs
 * start only after the user accepts the privacy agreement. The static getters return null until
 * onCreate has run. RootActivity relies on getRequestQueue to cancel its requests.
 */
package com.fennobex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.fennobex.R;
import com.fennobex.appcommon.Constant;
import com.fennobex.comm.utils.App;
import com.fennobex.utils.ChannelUtil;
import com.fennobex.utils.CrashHandler;
import com.fennobex.utils.LogUtil;
import com.fennobex.utils.MyPreferences;
import com.fennobex.utils.PushHelper;
import com.xywy.sdk.stats.MobileAgent;

public class RootApplication extends Application {
    private static Context sContext;
    private static RequestQueue requestQueue;
    private boolean isForeground = false;

    public static Context getContext() {
        return sContext;
    }

    public static RootApplication getInstance() {
        // Valid only because sContext is set to this Application object in onCreate.
        return (RootApplication) sContext;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * 初始化图片加载框架
     */
    private void initImageLoader() {
        DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
                // 网络加载中显示的图片
                .showImageOnLoading(R.mipmap.ic_photo_gray_empty)
                // url为空时显示的图片
                .showImageForEmptyUri(R.mipmap.ic_photo_gray_empty)
                //加载出错的时候显示
                .showImageOnFail(R.mipmap.ic_photo_gray_empty).build();

        // Caps: 2 * 1024 * 1024 = 2,097,152 bytes of memory cache, 50 MB and 100 files on disk.
        // Decoded images in memory are limited to 480x800, and only one size is kept per URI.
        // Three loader threads run at priority NORM_PRIORITY - 2 = 3. LIFO loads the most recently
        // requested image first, as in a fast-scrolling list.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)// 50MB
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100) //缓存的文件数量
                .defaultDisplayImageOptions(defaultDisplayImageOptions)
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    private void initLiveDataBus() {
        // Observers receive events even while their lifecycle owner is inactive, and the bus is
        // not cleared when an event loses its observers.
        LiveEventBus
                .config()
                .setContext(this)
                .lifecycleObserverAlwaysActive(true)
                .autoClear(false);
    }

    private void initMobileAgent(Context context) {

        String appkey = "";
        // The key is filled in only for IS_YUN builds.
        if (Constant.IS_YUN) {
            appkey = "YOUR_MOBILE_AGENT_APP_KEY";
        }
        MobileAgent.setLogEnabled(true);

        MobileAgent.initSdk(appkey, context);

        // The channel read by ChannelUtil lets statistics be split by distribution channel.
        MobileAgent.setChannel(ChannelUtil.getChannel(this));

        MobileAgent.onError(context);
    }

    private void initUmengSDK() {
        UMConfigure.setLogEnabled(true);

        // Pre-initialisation runs synchronously on the calling thread before the full init.
        PushHelper.preInit(this);
        boolean mainProgress = UMUtils.isMainProgress(this);
        // 主进程在子线程中初始化推送
        if (mainProgress) {
            LogUtil.i("同意了隐私政策，初始化友盟推送");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext());
                }
            }).start();
        }else{
            PushHelper.init(getApplicationContext());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before onCreate can load any class from
        // them.
        MultiDex.install(this);
    }

    /**
     * True while some activity is resumed. It is briefly false between one activity pausing and
     * the next resuming.
     */
    public boolean isForeground() {
        return isForeground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;

        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(true).methodCount(10).methodOffset(0).build();
        AndroidLogAdapter androidLogAdapter = new AndroidLogAdapter(formatStrategy);
        Logger.addLogAdapter(androidLogAdapter);

        // registerActivityLifecycleCallbacks exists only from API level 14.
        if (Build.VERSION.SDK_INT >= 14) {
            this.registerActivityLifecycleCallbacks(new SimpleActivityLifecycle());
        }

        // 初始化网络请求队列
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.start();

        // 初始化App层上下文
        App.setContext(getApplicationContext());
        // 初始化ImageLoader
        initImageLoader();
        initLiveDataBus();
        boolean hasAgreePrivacyAgreement = MyPreferences.getInstance(this).hasAgreePrivacyAgreement();
        LogUtil.i("agreed:      " + hasAgreePrivacyAgreement);
        // Without consent the push and statistics SDKs stay uninitialised for this process's
        // lifetime. Accepting later does not start them until onCreate runs again.
        if (!hasAgreePrivacyAgreement) return;
        initUmengSDK();
        initMobileAgent(this);

    }

    /**
     * Only the pause and resume callbacks update state, and both write isForeground.
     */
    public class SimpleActivityLifecycle implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityPaused(Activity activity) {
            isForeground = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            isForeground = true;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    }
}
