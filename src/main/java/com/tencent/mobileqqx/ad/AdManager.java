/*
 * Keeps one process-wide ad coordinator. In the main process, initAds registers a receiver for
 * virtual-app resume and finish broadcasts, starts SDK initialization through an InitCoordinator
 * whose completion sets the initialized flag, and maps source keys to AdHandler instances. For a
 * placement, getInsertSources reads the configured priority list, and the load and show methods
 * walk that list by index. They skip keys with no registered handler and fall through to the next
 * entry on failure or when an ad is not ready. Adapters that were shown are kept in shownAds so
 * release() can free them. When a virtual app finishes, the receiver shows either the rating
 * screen or an exit interstitial and then blocks repeats for 5 seconds.
 */
package com.tencent.mobileqqx.ad;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.lody.virtual.server.bit64.V32BitPluginHelper;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.config.AdConfig2;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.ad.handler.Ad1001Handler;
import com.tencent.mobileqqx.ad.handler.Ad1008Handler;
import com.tencent.mobileqqx.ad.handler.Ad1012Handler;
import com.tencent.mobileqqx.ad.handler.Ad1012aHandler;
import com.tencent.mobileqqx.ad.handler.Ad1013Handler;
import com.tencent.mobileqqx.ad.handler.AdHandler;
import com.tencent.mobileqqx.ad.handler.EasyCleanAdHandler;
import com.tencent.mobileqqx.ad.handler.MopubInsertAdProvider;
import com.tencent.mobileqqx.ad.handler.PangleInsertAdProvider;
import com.tencent.mobileqqx.ad.handler.VungleInsertAdProvider;
import com.tencent.mobileqqx.ad.init.AppLovinInitProvider;
import com.tencent.mobileqqx.ad.init.CompletionListener;
import com.tencent.mobileqqx.ad.init.FacebookInitProvider;
import com.tencent.mobileqqx.ad.init.HuaweiInitProvider;
import com.tencent.mobileqqx.ad.init.InitCoordinator;
import com.tencent.mobileqqx.ad.init.MoPubInitProvider;
import com.tencent.mobileqqx.ad.init.VungleInitProvider;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.applock.ActivityTracker;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.ui.activity.FiveStarActivity;
import com.tencent.mobileqqx.util.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告管理类
 */
public class AdManager implements CompletionListener {
    /**
     * Values stored in launchVappFrom by setLaunchInfo; the receiver compares only against
     * FROM_SPLASH, so any other value takes the launcher-check path.
     */
    public static final int FROM_SPLASH = 1;
    public static final int FROM_SHORTCUT = 2;
    public static final String TAG = "AdManager";

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AdManager sInstance;

    /**
     * Set by setLaunchInfo; cleared by the receiver when an activity of this same package resumes
     * and passes the lock check.
     */
    private String launchPkgName;

    /**
     * Assigned inside initAds, and a non-null value alone makes later initAds calls return, even
     * before initialized turns true.
     */
    private MoPubInitProvider adEngine;
    private int launchVappFrom = 0; // 记录虚拟应用从哪个页面启动
    /**
     * Set only by onComplete; loadBanner refuses to run while it is false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps the AdSource.source key from the config to its handler; filled only in initAds in the
     * main process, so elsewhere every lookup is null and every priority walk ends without a
     * source.
     */
    private Map<String, AdHandler> adSources = new HashMap<>();
    private Map<String, WeakReference<BaseActivity>> activityMap = new HashMap<>();
    private Map<String, List<AdEventListener>> listeners = new HashMap<>();
    /**
     * Keyed by the AdPlacement.SWITCH_* constants and read by isPlacementAllowed, where a true
     * value blocks the matching insert placements.
     */
    private Map<String, Boolean> switchMap = new HashMap<>();
    /**
     * Adapters of ads started through showInsertFrom or showNativeFrom, without duplicates;
     * release() frees them all and empties the list.
     */
    private List<BaseAdAdapter> shownAds = new ArrayList<>();
    /**
     * Cleared before a prompt is shown and set again by a task posted 5000 ms later, so finish
     * broadcasts arriving in between show nothing.
     */
    private boolean exitCheckEnabled = true; // 防止短时间内重复弹出
    /**
     * The splash-launch exit path shows nothing while this flag is false; nothing in this class
     * sets it.
     */
    public static boolean sAllowFiveStarPrompt = false;

    public interface AdEventListener {
        /**
         * 广告事件回调，主线程中
         *
         * @param config 广告位
         */
        void onEvent(String config);
    }

    /**
     * 监听虚拟应用退出广播，当虚拟应用出栈时，检查锁
     */
    public class VappStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context c, Intent intent) {
            LogUtil.d(TAG, "onReceive intent " + intent + " process: " + Process.myPid() + " mLaunchVappFrom " + launchVappFrom);
            // The app lock is run for the resumed package with a null activity; only a passing
            // result clears launchPkgName, and only when the package equals it.
            if (intent.getAction().equals("com.tencent.mobileqqx.app.RESUME_ACTIVITY")) {
                final String pkgName = intent.getStringExtra("resume_activity_pkg_name");
                AppLockManager.lockIfNeeded(null, pkgName, new AppLockManager.LockResultCallback() {
                    @Override
                    public void onResult(boolean pass) {
                        if (pass) {
                            if (pkgName != null && pkgName.equals(launchPkgName)) {
                                launchPkgName = null;
                            }
                        }
                    }
                });
            }
            // The launch origin decides the exit path: a splash launch waits 300 ms and checks
            // only the two flags, while any other origin waits 500 ms and also requires that the
            // top task now shows a launcher activity.
            if (intent.getAction().equals("com.tencent.mobileqqx.app.FINISH_ACTIVITY")) {
                final boolean is32BitPlugin = intent.getBooleanExtra("key_is32BitPlugin", false);
                if (launchVappFrom == FROM_SPLASH) {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (sAllowFiveStarPrompt && exitCheckEnabled) {
                                exitCheckEnabled = false;
                                // The rating screen takes priority; the five-star exit
                                // interstitial is tried only when shouldShowRating returns false,
                                // and its boolean result is ignored.
                                boolean shouldShowRating = FiveStarActivity.shouldShowRating();
                                if(shouldShowRating) {
                                    FiveStarActivity.start();
                                }else{ showInsert(SuperBoostApplication.getAppContext(), AdPlacement.PLACEMENT_FIVE_STAR_EXIT);}
                                ThreadUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitCheckEnabled = true;
                                    }
                                }, 5000);
                            }
                        }
                    }, 300L);
                } else {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<ActivityManager.RunningTaskInfo> appProcessInfos;
                            // When the broadcast's key_is32BitPlugin extra is true, the list comes
                            // from V32BitPluginHelper.b(1); otherwise getRunningTasks(1) gives at
                            // most one task, and a missing ActivityManager ends the check.
                            if (is32BitPlugin) {
                                appProcessInfos = V32BitPluginHelper.b(1);
                            } else {
                                final Context context = SuperBoostApplication.getAppContext();
                                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                if (mActivityManager == null) {
                                    return;
                                }
                                appProcessInfos = mActivityManager.getRunningTasks(1);
                            }
                            // Only the first entry is examined: its top activity class name is
                            // lowercased and matched against "launcher", so a class named
                            // HomeLauncher matches and any ordinary app activity does not.
                            if (appProcessInfos != null && appProcessInfos.size() > 0 && appProcessInfos.get(0).topActivity.getClassName().toLowerCase().contains("launcher")) {
                                if (exitCheckEnabled) {
                                    exitCheckEnabled = false;
                                    // ActivityTracker's bypass flag is set to true before either
                                    // screen starts; nothing in this class sets it back.
                                    ActivityTracker.setBypassLock(true);
                                    boolean shouldShowRating = FiveStarActivity.shouldShowRating();
                                    if(shouldShowRating) {
                                        FiveStarActivity.start();
                                    } else{
                                        // showInsertOnAppExit applies its own policy and config
                                        // checks, so this path can end with no ad shown.
                                        showInsertOnAppExit();
                                    }
                                    ThreadUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitCheckEnabled = true;
                                        }
                                    }, 5000);
                                }
                            }
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * @param statusListener 广告加载成功回调
     */
    public void addListener(String placement, AdEventListener statusListener) {
        // Null or empty placements are ignored; adding the same listener twice keeps two entries,
        // and it is then notified twice.
        if (TextUtils.isEmpty(placement)) return;
        List<AdEventListener> list = listeners.get(placement);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(placement, list);
        }
        list.add(statusListener);
    }

    /**
     * 注册虚拟应用退出广播
     */
    private void registerVappReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.mobileqqx.app.RESUME_ACTIVITY");
        intentFilter.addAction("com.tencent.mobileqqx.app.FINISH_ACTIVITY");
        // A new receiver instance is registered on each call; the adEngine guard in initAds keeps
        // a second call in the same process from registering another one.
        context.registerReceiver(new VappStateReceiver(), intentFilter);
    }

    private AdManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A load chain reports once: onSuccess for the first source that loads, onFailed when the list
     * runs out, a null entry is met, or the display policy refuses.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Forwarded to AdHandler.showNative; AdManager itself never calls it.
     */
    public interface ShowCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * 判断广告位是否允许加载
     */
    private boolean isPlacementAllowed(String placement) {
        if (!AppPrefs.isInsertSplashAdAvoid()) { // 没屏蔽开屏插屏
            return true;
        }
        // With avoidance on, launch and resume share SWITCH_LAUNCH, splash uses SWITCH_SPLASH and
        // the exit shortcut uses SWITCH_EXIT; a true switch blocks the placement, while false or
        // an unset (null) switch allows it, and all other placements are allowed.
        if (TextUtils.equals(placement, AdPlacement.PLACEMENT_LAUNCH)
                || TextUtils.equals(placement, AdPlacement.PLACEMENT_RESUME)) {
            Boolean isOn = switchMap.get(AdPlacement.SWITCH_LAUNCH);
            return isOn == null || !isOn;
        }
        if (TextUtils.equals(placement, AdPlacement.PLACEMENT_SPLASH)) {
            Boolean isOn = switchMap.get(AdPlacement.SWITCH_SPLASH);
            return isOn == null || !isOn;
        }
        if (TextUtils.equals(placement, AdPlacement.PLACEMENT_EXIT_SHORTCUT)) {
            Boolean isOn = switchMap.get(AdPlacement.SWITCH_EXIT);
            return isOn == null || !isOn;
        }

        return true;
    }

    /**
     * Returns null both when nothing was stored for the placement and when the stored activity has
     * already been collected.
     */
    public BaseActivity getActivity(final String placement) {
        WeakReference<BaseActivity> ref = activityMap.get(placement);
        return ref == null ? null : ref.get();
    }

    /**
     * Each listener gets its own post to the main looper, so onEvent runs on the main thread after
     * this method returns, in list order.
     */
    private void notifyListeners(final String placement) {
        List<AdEventListener> list = listeners.get(placement);
        if (list != null) {
            for (final AdEventListener listener : list) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(placement);
                    }
                });
            }
        }
    }


    @Override
    public void onComplete() {
        LogUtil.d(TAG, "ad engine init all finish");
        initialized.set(true);
    }

    /**
     * 初始化广告
     */
    public void initAds(Context context) {
        // Locking this instance makes the guard check and the adEngine assignment one step, so
        // concurrent calls start initialization once.
        synchronized (this) {
            if (isInitialized() || adEngine != null) {
                return;
            }
            // 仅在主进程中初始化
            if (ProcessUtils.isMainProcess()) {
                // 注册虚拟应用退出广播，对虚拟应用出栈时检查锁
                registerVappReceiver(context);
                adEngine = new MoPubInitProvider(context);
                // Five providers are registered with this manager as the completion listener; the
                // built coordinator is not stored, and onComplete later marks the manager
                // initialized.
                new InitCoordinator.Builder()
                        .addProvider(new VungleInitProvider(context))
                        .addProvider(new FacebookInitProvider(context))
                        .addProvider(new AppLovinInitProvider(context))
                        .addProvider(new HuaweiInitProvider(context))
                        .addProvider(adEngine)
                        .setCompletionListener(this)
                        .build();

                // Handlers are registered without waiting for initialization, so insert loads can
                // reach them while initialized is still false; 1012 and 1012_a are separate keys.
                adSources.put("1004", new EasyCleanAdHandler());
                adSources.put("1005", new MopubInsertAdProvider());
                adSources.put("1008", new Ad1008Handler());
                adSources.put("1010", new PangleInsertAdProvider());
                adSources.put("1011", new VungleInsertAdProvider());
                adSources.put("1012", new Ad1012Handler());
                adSources.put("1012_a", new Ad1012aHandler());
                adSources.put("1001", new Ad1001Handler());
                adSources.put("1013", new Ad1013Handler());
            }
        }
    }

    public void loadInsert(final Context context, final String placement) {
        loadInsertWithCallback(context, placement, null);
    }

    /**
     * 加载插屏广告，循环遍历配置中所有source
     */
    public void loadInsertWithCallback(final Context context, final String placement, final LoadCallback callback) {
        // When canShowAd refuses, onFailed is reported at once, without reading the priority list.
        if (!AdDisplayPolicy.canShowAd(placement)) {
            notifyFailed(callback);
            return;
        }
        List<AdConfig2.AdSource> sources = getInsertSources(placement);
        recuLoadInsert(context, sources, placement, 0, callback);
    }

    /**
     * 循环遍历source优先级，加载广告（递归实现）
     */
    public void recuLoadInsert(final Context context, final List<AdConfig2.AdSource> sourceAdIds, final String placement,
                                final int index, final LoadCallback callback) {
        // The priority list is walked asynchronously: each handler failure calls this again with
        // index + 1. With three sources where the first key has no handler and the second fails,
        // indexes 0 (skipped), 1 and 2 are tried; if 2 also fails, index 3 fails the size check
        // and onFailed fires. A null entry ends the walk instead of being skipped.
        if (sourceAdIds == null || index >= sourceAdIds.size()) {
            notifyFailed(callback);
            return;
        }
        final AdConfig2.AdSource sourceAdId = sourceAdIds.get(index);
        if (sourceAdId == null) {
            LogUtil.e(TAG, "recuLoadInsert get sourceAdId is null");
            notifyFailed(callback);
            return;
        }
        AdHandler adProvider = adSources.get(sourceAdId.source);
        if (adProvider == null) {
            recuLoadInsert(context, sourceAdIds, placement, index + 1, callback);
            return;
        }
        adProvider.loadInsert(context, placement, sourceAdId.adId, new LoadCallback() {
            @Override
            public void onSuccess() {
                notifySuccess(callback);
            }

            @Override
            public void onFailed() {
                recuLoadInsert(context, sourceAdIds, placement, index + 1, callback);
            }
        });
    }

    /**
     * A null callback is allowed, which is what loadInsert passes.
     */
    public static void notifySuccess(LoadCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public static void notifyFailed(LoadCallback callback) {
        if (callback != null) callback.onFailed();
    }

    /**
     * The receiver reads both values later; fromWhere selects its exit path.
     */
    public void setLaunchInfo(String pkgName, int fromWhere) {
        launchPkgName = pkgName;
        launchVappFrom = fromWhere;
    }

    /**
     * The activity is held weakly so this map does not keep a finished activity alive; a second
     * put for the same placement replaces the first.
     */
    public void putActivity(String placement, BaseActivity activity) {
        WeakReference<BaseActivity> sf = new WeakReference<BaseActivity>(activity);
        activityMap.put(placement, sf);
    }

    /**
     * isPlacementAllowed reads only SWITCH_LAUNCH, SWITCH_SPLASH and SWITCH_EXIT, and treats a
     * null value as off.
     */
    public void setSwitch(String placement, Boolean isOn) {
        switchMap.put(placement, isOn);
    }

    /**
     * Uses the same priority list as inserts; returns false when the banner policy refuses,
     * otherwise whatever showNativeFrom returns.
     */
    public boolean showNativeAd(final Context context, String placement, View adContainer, ShowCallback callback) {
        if(!AdDisplayPolicy.canShowBanner()) return false;
        List<AdConfig2.AdSource> sources = getInsertSources(placement);
        return showNativeFrom(context, sources, placement, 0, adContainer, callback);
    }


    /**
     * Synchronous walk: returns true at the first source whose handler exists and reports the
     * insert ready, after calling showInsert on it. Missing handlers and sources that are not
     * ready are skipped, and a null entry or the end of the list returns false. True means a show
     * was started, since showInsert reports nothing back.
     */
    public boolean showInsertFrom(final Context context, List<AdConfig2.AdSource> sourceAdIds, final String placement, final int index) {
        if (sourceAdIds == null || index >= sourceAdIds.size()) {
            return false;
        }
        final AdConfig2.AdSource sourceAdId = sourceAdIds.get(index);
        if (sourceAdId == null) {
            LogUtil.e(TAG, "recuShowInsert get sourceAdId is null");
            return false;
        }
        AdHandler adProvider = adSources.get(sourceAdId.source);
        if (adProvider == null) {
            return showInsertFrom(context, sourceAdIds, placement, index + 1);
        }
        if (!adProvider.isInsertReady(placement, sourceAdId.adId)) {
            return showInsertFrom(context, sourceAdIds, placement, index + 1);
        }
        adProvider.showInsert(context, placement, sourceAdId.adId);
        // The adapter is recorded so release() can free it; the contains check keeps an ad shown
        // twice in the list once.
        BaseAdAdapter item = adProvider.getAdapter(AdType.INSERT, placement, sourceAdId.adId);
        if (item != null) {
            LogUtil.d(TAG, "add shownAdList source = " + sourceAdId.source, placement);
            if (!shownAds.contains(item)) {
                shownAds.add(item);
            }
        } else {
            LogUtil.e(TAG, "item is null", placement);
        }
        return true;
    }

    /**
     * Same walk as showInsertFrom, but it checks isNativeReady and passes adContainer and the
     * callback to showNative; the result only says whether some source was asked to show.
     */
    public boolean showNativeFrom(final Context context, List<AdConfig2.AdSource> sourceAdIds, final String placement,
                                  final int index, View adContainer, final ShowCallback callback) {
        if (sourceAdIds == null || index >= sourceAdIds.size()) {
            return false;
        }
        final AdConfig2.AdSource sourceAdId = sourceAdIds.get(index);
        if (sourceAdId == null) {
            LogUtil.e(TAG, "recuShowBanner get sourceAdId is null");
            return false;
        }
        AdHandler adProvider = adSources.get(sourceAdId.source);
        if (adProvider == null) {
            return showNativeFrom(context, sourceAdIds, placement, index + 1, adContainer, callback);
        }
        if (!adProvider.isNativeReady(placement, sourceAdId.adId)) {
            return showNativeFrom(context, sourceAdIds, placement, index + 1, adContainer, callback);
        }
        adProvider.showNative(context, placement, sourceAdId.adId, adContainer, callback);
        BaseAdAdapter item = adProvider.getAdapter(AdType.NATIVE, placement, sourceAdId.adId);
        if (item != null) {
            LogUtil.d(TAG, "add shownAdList source = " + sourceAdId.source, placement);
            if (!shownAds.contains(item)) {
                LogUtil.d(TAG, "add item:" + item.toString());
                shownAds.add(item);
            }
        } else {
            LogUtil.d(TAG, "add native ad to list item == null");
        }
        return true;
    }

    public AdHandler getAdSource(String sourceName) {
        return adSources.get(sourceName);
    }

    /**
     * 释放广告控件
     */
    public void release() {
        // Every recorded adapter is released, then both the adapter list and the activity cache
        // are emptied; listeners, switches and handlers stay registered.
        for (BaseAdAdapter adapter : shownAds) {
            adapter.release();
        }
        shownAds.clear();
        activityMap.clear();

        // The 1005 handler's native adapters are released separately; the lookup is null when
        // initAds did not register handlers in this process, and that case is skipped.
        MopubInsertAdProvider mopubProvider = (MopubInsertAdProvider) adSources.get("1005");
        if (mopubProvider != null) {
            mopubProvider.releaseNativeAdapters();
        }
    }

    /**
     * 预加载广告
     */
    public void preloadAds(Context context) {
        // The three insert placements load with the application context and the banner with the
        // given context; the banner load does nothing until initialization has completed.
        loadInsert(SuperBoostApplication.getAppContext(), AdPlacement.PLACEMENT_RESUME);
        loadInsert(SuperBoostApplication.getAppContext(), AdPlacement.PLACEMENT_LAUNCH);
        loadInsert(SuperBoostApplication.getAppContext(), AdPlacement.PLACEMENT_SPLASH);
        loadBanner(context, AdPlacement.PLACEMENT_BANNER);
    }


    /**
     * 加载横幅广告 加载的时候只需要加载一个就行，加载完成后  listeners 中回调保存
     */
    public void loadBanner(final Context context, String placement) {
        // Unlike inserts, banners are not loaded before initialized is true, and this refusal is
        // only logged, with no callback.
        if (!isInitialized()) {
            LogUtil.d(TAG, "\u5e7f\u544asdk\u6ca1\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u4e0d\u52a0\u8f7d\u5e7f\u544a");
            return;
        }
        if (!AdDisplayPolicy.canShowBanner()) {
            LogUtil.d(TAG, "native\u4e0d\u6ee1\u8db3\u52a0\u8f7d\u6761\u4ef6");
            return;
        }
        List<AdConfig2.AdSource> sources = getInsertSources(placement);
        // A success is published only through notifyListeners for the placement; a failure has no
        // observer.
        loadBannerFrom(context, sources, placement, 0, new LoadCallback() {
            @Override
            public void onSuccess() {
                notifyListeners(placement);
            }

            @Override
            public void onFailed() {
                // do nothing now
            }
        });
    }

    /**
     * 按优先级依次加载横幅广告
     */
    public void loadBannerFrom(final Context context, final List<AdConfig2.AdSource> sourceAdIds, final String placement,
                               final int index, final LoadCallback callback) {
        // Same asynchronous index walk as recuLoadInsert, but each handler is asked through
        // loadNative.
        if (sourceAdIds == null || index >= sourceAdIds.size()) {
            LogUtil.d(TAG, placement + " \u6ca1\u914d\u7f6e\u5e7f\u544a\u4f18\u5148\u7ea7, \u6216\u8005\u5df2\u7ecf\u8f6e\u8be2\u5b8c\u6240\u6709\u4f18\u5148\u7ea7");
            notifyFailed(callback);
            return;
        }
        final AdConfig2.AdSource sourceAdId = sourceAdIds.get(index);
        if (sourceAdId == null) {
            LogUtil.e(TAG, "recuLoadBanner get sourceAdId is null");
            notifyFailed(callback);
            return;
        }
        final AdHandler adSource = adSources.get(sourceAdId.source);
        if (adSource == null) {
            loadBannerFrom(context, sourceAdIds, placement, index + 1, callback);
            return;
        }
        adSource.loadNative(context, placement, sourceAdId.adId, new LoadCallback() {
            @Override
            public void onSuccess() {
                notifySuccess(callback);
            }

            @Override
            public void onFailed() {
                loadBannerFrom(context, sourceAdIds, placement, index + 1, callback);
            }
        });
    }

    /**
     * 移除监听
     */
    public void removeListener(String placement, AdEventListener listener) {
        // Removes one occurrence of the listener; an emptied list stays in the map.
        if (TextUtils.isEmpty(placement)) return;
        List<AdEventListener> list = listeners.get(placement);
        if (list != null) {
            list.remove(listener);
        }
    }


    public String getLaunchPkgName() {
        return launchPkgName;
    }

    /**
     * Also used for native and banner placements. Returns a new list copied from the config's
     * priorityList, empty when the config or the list is null, so callers walk an empty list
     * instead of handling null.
     */
    public List<AdConfig2.AdSource> getInsertSources(String placement) {
        List<AdConfig2.AdSource> finalResult = new ArrayList<>();
        AdConfig2 config = AdConfigStore.loadAdConfig(placement);
        if (config != null) {
            List<AdConfig2.AdSource> sourceIds = config.priorityList;
            if (sourceIds != null) {
                finalResult.addAll(sourceIds);
            }
        }
        return finalResult;
    }

    /**
     * 显示插屏广告
     *
     * @return 显示插屏广告成功=true, 否则false
     */
    public boolean showInsert(Context context, String placement) {
        // Two checks come before the walk, isAdEnabled and then the splash-avoid switches, and
        // either one returns false without reading the sources.
        if (!AdDisplayPolicy.isAdEnabled(placement)) {
            return false;
        }
        if (!isPlacementAllowed(placement)) {
            LogUtil.d(TAG, "\u5c55\u793a\u4e86\u5f00\u5c4f\u5e7f\u544a\uff0c\u4e0d\u663e\u793a\u63d2\u5c4f:" + placement);
            return false;
        }
        List<AdConfig2.AdSource> sources = getInsertSources(placement);
        return showInsertFrom(context, sources, placement, 0);
    }

    /**
     * 移除缓存的 Activity
     *
     * @param key key for activity cache
     */
    public void removeActivity(String key) {
        // Logged at error level although this is a normal removal; a missing key does nothing.
        LogUtil.e(TAG, "remove activity for key=" + key);
        activityMap.remove(key);
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * 退出双开应用时显示插屏
     */
    public boolean showInsertOnAppExit() {
        // The exit-shortcut insert needs the policy to allow it and a config whose
        // exitShowShortcutInsert is true, and a missing config counts as off. showInsert then
        // checks isAdEnabled again, along with the SWITCH_EXIT switch.
        String placement = AdPlacement.PLACEMENT_EXIT_SHORTCUT;
        if (!AdDisplayPolicy.isAdEnabled(placement)) return false;
        AdConfig2 config = AdConfigStore.loadAdConfig(placement);
        if (config == null || !config.exitShowShortcutInsert) {
            LogUtil.d(TAG, "\u4e91\u63a7\u914d\u7f6e\u9000\u51fa\u53cc\u5f00\u5e94\u7528\u663e\u793a\u5feb\u6377\u65b9\u5f0f\u63d2\u5c4f\u4e3a\u5173, \u4e0d\u663e\u793a\u63d2\u5c4f");
            return false;
        }
        return showInsert(SuperBoostApplication.getAppContext(), placement);
    }
}
