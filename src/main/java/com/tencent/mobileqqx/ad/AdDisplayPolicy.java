/*
 * Decides, placement by placement, whether an ad may show. It runs a chain of checks that logs a
 * reason and returns false at the first failure. canShowAd holds the shared gate: VIP, the global
 * new-user window, the global interstitial gap, the cloud on/off switch, the placement's own
 * new-user window, and the rule that resume insert overrides main and back inserts.
 * canShowBySceneInterval adds the placement's own interval on top of that gate.
 * shouldShowResumeInsert and canShowMainInsert add further checks on top, and the banner runs its
 * own shorter chain. Every call reads prefs and config afresh.
 */
package com.tencent.mobileqqx.ad;

import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.config.AdConfig2;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.applock.ActivityTracker;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.ui.activity.FiveStarActivity;
import com.tencent.mobileqqx.update.UpdateInfo;
import com.tencent.mobileqqx.update.UpdateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 广告展示策略控制类
 * 统一管理各广告点位的展示条件判断逻辑
 */
public class AdDisplayPolicy {

    /**
     * 不受全局插屏展示间隔限制的场景列表
     */
    private static final List<String> noIntervalScenes = new ArrayList<>();

    static {
        // Scenes exempted from the global interstitial gap in canShowAd; the list is filled once
        // here and only read afterwards.
        noIntervalScenes.add(AdPlacement.SHORTCUT_INSERT);
        noIntervalScenes.add(AdPlacement.VAPP_INSERT);
        noIntervalScenes.add(AdPlacement.EXIT_INSERT);
    }

    /**
     * 记录广告跳过日志
     */
    public static void logSkip(String scene, String reason) {
        // All skip reasons share the "AdManager" tag, written as "reason(scene=x)".
        LogUtil.log("AdManager", reason + "(scene=" + scene + ")");
    }

    /**
     * 判断全局恢复主界面插屏是否可以展示
     */
    public static boolean shouldShowResumeInsert() {
        // While the lock screen is active the resume insert is held back, so it can only appear
        // after unlocking.
        if (AppLockDataManager.getInstance().isLockActive()) {
            LogUtil.log("AdManager", "全局恢复主界面插屏在解锁后显示");
            return false;
        }
        if (!ActivityTracker.isBypassLock()) {
            LogUtil.log("AdManager", "非本应用Activity onResume 里面不显示全局恢复主界面插屏");
            return false;
        }
        if (AppPrefs.isCachedFlag()) {
            LogUtil.log("AdManager", "AvoidFlag = true, 不显示全局恢复主界面插屏");
            return false;
        }
        // This also runs the full canShowAd gate, which logs its own skip reason.
        if (!canShowBySceneInterval(AdPlacement.RESUME_INSERT)) {
            return false;
        }
        if (FiveStarActivity.shouldShowRating()) {
            LogUtil.log("AdManager", "满足五星好评，不显示全局恢复主界面插屏");
            return false;
        }
        // 检查是否需要更新
        UpdateInfo updateInfo = UpdateUtils.loadConfig();
        // Only a forced update that still needs its dialog blocks the ad; an optional update does
        // not.
        if (UpdateUtils.needsUpdateDialog(updateInfo) && updateInfo.forceUpdate) {
            LogUtil.log("AdManager", "强制升级不显示全局恢复主界面插屏");
            return false;
        }
        return true;
    }

    /**
     * 判断广告位是否开启
     */
    public static boolean isAdEnabled(String scene) {
        // Reads only the cloud isShow flag, without the VIP, new-user or interval checks that
        // canShowAd applies.
        AdConfig2 config = AdConfigStore.loadAdConfig(scene);
        return config.isShow;
    }

    /**
     * 判断是否在插屏之间的间隔时间中
     */
    public static boolean isInInsertInterval() {
        long lastTime = AppPrefs.getInsertAdTime();
        long intervalMinutes = AppPrefs.getInsertAdInterval();
        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinutes);
        long now = System.currentTimeMillis();
        // Example: an interval of 30 minutes gives 1,800,000 ms, and a last show 20 minutes ago
        // gives 1,200,000 < 1,800,000, so this returns true. An interval of 0 gives false unless
        // the saved time lies ahead of the clock.
        return now - lastTime < intervalMillis;
    }

    /**
     * 判断场景自身展示间隔和是否在新用户屏蔽时间内，都检查通过，返回 true
     */
    public static boolean canShowBySceneInterval(String scene) {
        // 前置条件不满足时，直接返回
        if (!canShowAd(scene)) {
            // canShowAd has already logged why it refused.
            return false;
        }

        AdConfig2 adData = AdConfigStore.loadAdConfig(scene);

        // 全局恢复插屏单独判断显示间隔
        if (TextUtils.equals(scene, AdPlacement.RESUME_INSERT)) {
            if (adData.isWithinShowInterval(scene)) {
                logSkip(scene, "自身广告显示间隔内");
                return false;
            }
        } else {
            if (adData.isWithinShowIntervalMinutes(scene)) {
                logSkip(scene, "自身广告显示间隔内");
                return false;
            }
        }

        return true;
    }

    /**
     * 判断是否在新用户屏蔽广告的时间内
     */
    public static boolean isInNewUserPeriod() {
        // The install time comes from a different AppPrefs class than the one that holds the avoid
        // window. Example: installed 5 minutes ago with a 10-minute window gives true.
        long installTime = com.tencent.mobileqqx.base.AppPrefs.getInstallTime();
        long mins = AppPrefs.getNewUserAdAvoidTime(10);
        long adAvoidWindow = TimeUnit.MINUTES.toMillis(mins);
        return System.currentTimeMillis() - installTime < adAvoidWindow;
    }

    /**
     * 判断广告位是否可以展示
     */
    public static boolean canShowAd(String scene) {
        // vip广告屏蔽
        if (PayManager.getInstance().isVip()) {
            // VIP is checked first, so VIP users produce no further skip logs.
            LogUtil.log("AdManager", "Vip不显示广告");
            return false;
        }

        // 先判断新用户屏蔽时间，再判断展示间隔
        if (isInNewUserPeriod()) {
            logSkip(scene, "全局新用户屏蔽");
            return false;
        }

        // Exempt scenes skip only the global gap; they still pass through every later check.
        if (!noIntervalScenes.contains(scene) && isInInsertInterval()) {
            logSkip(scene, "在全局插屏展示间隔内");
            return false;
        }

        AdConfig2 adData = AdConfigStore.loadAdConfig(scene);
        if (!adData.isShow) {
            logSkip(scene, "云控配置为关");
            return false;
        }

        if (adData.isInNewUserAvoidWindow()) {
            logSkip(scene, "自身广告屏蔽新用户时间内");
            return false;
        }

        // 全局恢复插屏屏蔽主界面插屏
        if (TextUtils.equals(scene, AdPlacement.MAIN_INSERT) || TextUtils.equals(scene, AdPlacement.BACK_INSERT)) {
            AdConfig2 resumeAdData = AdConfigStore.loadAdConfig(AdPlacement.RESUME_INSERT);
            if (resumeAdData.isShow) {
                LogUtil.log("AdManager", "全局恢复主界面配置为开，不加载不显示主界插屏和恢复插屏");
                return false;
            }
        }

        return true;
    }

    /**
     * 判断主界面插屏是否可以显示
     */
    public static boolean canShowMainInsert() {
        // The cached flag is checked before the heavier scene checks that read config.
        if (AppPrefs.isCachedFlag()) {
            LogUtil.log("AdManager", "AvoidFlag = true, 不显示主界面插屏");
            return false;
        }

        if (!canShowBySceneInterval(AdPlacement.MAIN_INSERT)) {
            return false;
        }

        // 检查是否需要更新
        UpdateInfo updateInfo = UpdateUtils.loadConfig();
        if (UpdateUtils.needsUpdateDialog(updateInfo) && updateInfo.forceUpdate) {
            LogUtil.log("AdManager", "强制升级不显示主界面插屏");
            return false;
        }

        return true;
    }

    /**
     * 判断banner广告是否可以展示
     */
    public static boolean canShowBanner() {
        // 先判断新用户屏蔽时间
        if (isInNewUserPeriod()) {
            LogUtil.log("AdManager", "banner全局新用户屏蔽");
            return false;
        }

        if (PayManager.getInstance().isVip()) {
            LogUtil.log("AdManager", "Vip不显示广告");
            return false;
        }

        if (AppPrefs.isCachedFlag()) {
            LogUtil.log("AdManager", "AvoidFlag = true, 不显示banner");
            return false;
        }

        AdConfig2 adData = AdConfigStore.loadAdConfig(AdPlacement.BANNER);
        if (!adData.isShow) {
            logSkip(AdPlacement.BANNER, "adData isShow is false");
            return false;
        }

        if (adData.isInNewUserAvoidWindow()) {
            logSkip(AdPlacement.BANNER, "新用户屏蔽");
            return false;
        }

        return true;
    }
}
