/*
 * Queues report tasks and delivers them on one background thread, retrying failures with a growing
 * delay. The public send methods check their arguments, wrap them in a NormalStatTask and enqueue
 * it; enqueue appends to the shared tasks list and calls scheduleWork, which submits this object's
 * run to the executor unless running is set or the list is empty. run sends every queued task,
 * drops those that succeed, then posts a delayed recheck that calls scheduleWork again while tasks
 * remain. After a clean round that delay is the constant 5; after a failed round it comes from
 * nextDelay, which grows five minutes per failed round up to two hours. The nested interfaces only
 * hold the type and action strings callers pass in.
 */
package com.tencent.mobileqqx.util.report;

import android.os.Build;
import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticsManager implements Runnable {

    private static final String TAG = "Statistics";

    /**
     * Created lazily in getInstance and read there only under the class lock.
     */
    private static StatisticsManager instance;
    /**
     * Backoff accumulator in milliseconds: reset to 0 after a round with no failure and raised by
     * 300000 on each call to nextDelay.
     */
    private long delayMillis;
    /**
     * Set at the start of run and cleared at its end; scheduleWork reads it so that calls made
     * during a round only log instead of submitting run again.
     */
    private boolean running = false;//工作线程是否启动
    /**
     * A single worker thread, so at most one run executes at a time and queued rounds run one
     * after another.
     */
    private ExecutorService executor;
    /**
     * Shared by callers and the worker; CopyOnWriteArrayList lets run iterate a snapshot while
     * callers add and the loop removes, without a ConcurrentModificationException.
     */
    CopyOnWriteArrayList<StatTask> tasks = new CopyOnWriteArrayList<>();

    private StatisticsManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Every enqueue calls scheduleWork, so a new task starts a round at once unless a round is in
     * progress; then it is picked up by that round's second pass or by the delayed recheck.
     */
    private void enqueue(NormalStatTask task) {
        tasks.add(task);
        scheduleWork();
    }

    /**
     * Linear scan of pending tasks; a task matches only when action, type and extra are all equal,
     * and any match makes the new report a duplicate. extra sits on the left of equals because the
     * caller has already checked it non-empty, while a queued task's extra can be null for tasks
     * built without a single extra.
     */
    private boolean isUnique(String action, String type, String extra) {
        for (StatTask t : tasks) {
            NormalStatTask task = (NormalStatTask) t;
            if (task.getAction().equals(action)
                    && task.getType().equals(type)
                    && extra.equals(task.getExtra())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends each task of the list snapshot in order and removes it once send returns true; failed
     * tasks stay for the next round. Returns true only when every attempted send succeeded, and
     * also true for an empty list.
     */
    private boolean removeFinished() {
        boolean succ = true;
        for (StatTask task : tasks) {
            if (task.send()) {
                tasks.remove(task);
            } else {
                succ = false;
            }
        }
        return succ;
    }

    /**
     * Takes the class lock on every call, so each caller reads instance under the same lock it was
     * written under.
     */
    public static StatisticsManager getInstance() {
        synchronized (StatisticsManager.class) {
            if (instance == null) {
                instance = new StatisticsManager();
            }
            return instance;
        }
    }

    /**
     * 退避时间，每次增加5min，最大2h
     */
    private long nextDelay() {
        // Successive failed rounds return 300000, 600000, 900000 ms and so on; on the 24th call
        // delayMillis reaches 7200000 and the cap is returned, while delayMillis itself keeps
        // growing until resetDelay.
        delayMillis += 300000L;
        if (delayMillis < 7200000) { // 2h
            return delayMillis;
        }
        return 7200000L; // 2h 最大间隔时间
    }

    private void resetDelay() {
        // Called only after a round with no failure, so the next failure starts again at five
        // minutes.
        delayMillis = 0;
    }

    void scheduleWork() {
        if (!running) {
            // 没有上报任务
            if (tasks.isEmpty()) {
                LogUtil.d(TAG, "type list is empty.");
                return;
            }

            // Hands this object to the single-thread executor, so run executes off the caller's
            // thread.
            executor.execute(this);
        } else {
            LogUtil.d(TAG, "work thread already started.", tasks.size());
        }
    }

    /**
     * obb目录文件collect上报
     */
    public void reportObbCollect(String pkgName, int userId) {
        // Only on API levels up to Android 10 (Q); on newer releases nothing is reported.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            boolean defaultVa = VirtualCore.T().e(pkgName, userId);
            if (defaultVa && userId == 0) {
                // Sent with type obb_collect, action pkgname and the package name as ex1 through
                // sendStatisticsExtras, so its outcome is never persisted.
                StatisticsManager.getInstance().sendStatisticsExtras(com.tencent.mobileqqx.util.report.StatisticsManager.ObbEvents.OBB_COLLECT,
                        com.tencent.mobileqqx.util.report.StatisticsManager.ObbEvents.PKGNAME, pkgName);
            }
        }
    }

    /**
     * @param extra          统计扩展属性
     * @param persistsResult 是否保存上报结果
     */
    public void sendStatistics(String type, String action, String extra, boolean persistsResult) {
        // All three strings must be non-empty, or the report is dropped with an error log and
        // nothing is queued. The task constructor takes action before type, the reverse of this
        // method's parameter order.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action) || TextUtils.isEmpty(extra)) {
            LogUtil.e(TAG,
                    "sendNormalStatistics error!!, type:" + type + " action:" + action);
            return;
        }

        LogUtil.d(TAG, "send type", type + " action :" + action);
        // persistsResult decides whether the task writes its outcome to preferences after each
        // send attempt.
        enqueue(new NormalStatTask(action, type, extra, persistsResult));
    }

    public void sendStatisticsSimple(String type, String action, boolean persistsResult) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)) {
            LogUtil.e(TAG,
                    "sendNormalStatistics error!!, type:" + type + " action:" + action);
            return;
        }

        LogUtil.d(TAG, "send type", type + " action :" + action);
        // No ex parameters are sent for this task.
        enqueue(new NormalStatTask(action, type, persistsResult));
    }

    public void sendStatisticsExtras(String type, String action, String... extras) {
        // At least one extra is required; the array elements themselves are not checked here.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action) || extras == null || extras.length <= 0) {
            LogUtil.e(TAG,
                    "sendNormalStatistics error!!, type:" + type + " action:" + action);
            return;
        }

        LogUtil.d(TAG, "send type", type + " action :" + action);
        // Extras go out as ex1..exN, and passing false means the outcome of these tasks is never
        // persisted.
        enqueue(new NormalStatTask(action, type, extras, false));
    }

    /**
     * 仅当队列中没有相同任务时才加入上报
     *
     * @param extra          统计扩展属性
     * @param persistsResult 是否保存上报结果
     */
    public void sendUniqueStatistics(String type, String action, String extra, boolean persistsResult) {
        // Empty arguments and duplicates share this branch; isUnique is tested last, so it only
        // runs with a non-empty extra. A forced round that fails again also advances the backoff
        // by another five minutes.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action) || TextUtils.isEmpty(extra) || !isUnique(action, type, extra)) {
            LogUtil.e(TAG,
                    "sendNormalStatistics error!!, type:" + type + " action:" + action);
            // 如果有失败的 任务 则立即执行一次
            scheduleWork();
            return;
        }

        LogUtil.d(TAG, "send type", type + " action :" + action);
        enqueue(new NormalStatTask(action, type, extra, persistsResult));
    }

    // 支持上报失败重试，逐步增加重试间隔
    @Override
    public void run() {
        LogUtil.d(TAG, "start work thread", Thread.currentThread().getId(), tasks.size());
        // Set before sending, so scheduleWork calls made during the round, for example from
        // enqueue, do not submit a second run.
        running = true;
        boolean allSucc = removeFinished();
        // A second pass is made only when the first fully succeeded yet tasks remain, which means
        // they were added while the first pass iterated its snapshot; e.g. A and B queued and C
        // enqueued during A's send: pass one sends A and B, pass two sends C.
        if (allSucc && !tasks.isEmpty()) {
            allSucc = removeFinished();
        }

        // Any failure keeps the accumulated delay, so consecutive failing rounds back off further.
        // The recheck below is posted in every round, after the constant 5 when all succeeded or
        // after nextDelay otherwise, e.g. 300000 ms after the first failed round.
        if (allSucc) {
            resetDelay();
        }

        // 如果上报失败则延后下一次上报任务
        // 执行期间可能有新任务加入
        ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks the list when the delay fires, so tasks added after this round ended
                    // still get a round.
                    if (!tasks.isEmpty()) {
                        scheduleWork();
                    }
                }
        }, !allSucc ? nextDelay() : 5);
        // Cleared only after the recheck is posted; tasks whose scheduleWork call arrived while
        // running was set wait for that recheck.
        running = false;
        LogUtil.d(TAG, "end work thread", Thread.currentThread().getId(), tasks.size(), allSucc);
    }

    public interface RepairEvents {
        String REPAIR_FUNCTION = "repair_function";
        String LONG_PUSH_MENU_SHOW = "long_push_menu_show";
        String LONG_PUSH_MENU_REPAIR_CLICK = "long_push_menu_repair_click";
        String REPAIR_POP_SHOW = "repair_pop_show";
        String ONE_CLICK_REPAIR_CLICK = "one_click_repair_click";
        String DEEP_REPAIR_CLICK = "deep_repair_click";
        String FEEDBACK_CLICK = "feedback_click";
        String DEEP_REPAIR_CONFIRM_CLICK = "deep_repair_confirm_click";
        String ONE_CLICK_REPAIR_SUCCESS = "one_click_repair_success";
        String DEEP_REPAIR_SUCCESS = "deep_repair_success";
    }

    /**
     * Used by reportObbCollect: OBB_COLLECT as the type and PKGNAME as the action.
     */
    public interface ObbEvents {
        String OBB_COLLECT = "obb_collect";
        String PKGNAME = "pkgname";
    }

    public interface LongPushMenuEvents {
        String LONG_PUSH_MENU = "long_push_menu";
        String CLICK_ADD = "click_add";
        String CLICK_CREATE_SHORTCUT = "click_create_shortcut";
        String CLICK_RENAME = "click_rename";
        String CLICK_DELETE = "click_delete";
        String SHOW = "show";
    }

    public interface SpeedModeCloseDlgEvents {
        String SPEED_MODE_CLOSE_DLG = "speed_mode_close_dlg";

        String SHOW = "show";
        String LATER = "later";
        String DISABLE = "disable";
    }

    public interface SpeedModeEnableDlgEvents {
        String SPEED_MODE_ENABLE_DLG = "speed_mode_enable_dlg";

        String SHOW = "show";
        String CANCEL = "cancel";
        String ENABLE = "enable";
    }

    public interface SpeedModeEvents {
        String SPEED_MODE = "SPEED_MODE";

        String CLICK_ON = "click_on";
        String CLICK_OFF = "click_off";
    }

    /**
     * CLICK_PRIVACY_POLICY and CLICK_TERM_OF_SERVER hold the same strings as in MenuEvents, so
     * only the type separates these reports.
     */
    public interface StartGuildEvents {
        String START_GUILD = "START_GUILD";

        String START_GUILD_SHOW = "start_guild_show";
        String START_BUTTON_CLICK = "start_button_click";
        String CLICK_PRIVACY_POLICY = "click_privacy_policy";
        String CLICK_TERM_OF_SERVER = "click_term_of_server";
        String EXIT_BUTTON_CLICK = "exit_button_click";
    }

    public interface AddPageEvents {
        String ADD_PAGE = "ADD_PAGE";

        String SHOW = "show";
        String SEARCH_CLICK = "search_click";
        String CLONE_CLICK = "clone_click";
    }

    public interface VappPermissionEvents {
        String VAPP_PERMISSION = "VAPP_PERMISSION";
        String REQUEST = "request";
        String SUCCESS = "success";
        String FAIL = "fail";
    }

    public interface ShortcutPermissionEvents {
        String SHORTCUT_PERMISSION = "SHORTCUT_PERMISSION";
        String OPEN = "open";
        String CLOSE = "close";
        String INCONCLUSIVE = "inconclusive";
    }

    public interface Plugin32BitEvents {
        String PLUGIN_32BIT = "32bit_plugin";
        String INSTALL_DIALOG_SHOW = "install_dialog_show";
        String INSTALL_DIALOG_CLOSE = "install_dialog_close";
        String INSTALL_DIALOG_CLICK_INSTALL = "install_dialog_click_install";
        /**
         * Holds the same string as PLUGIN_32BIT, so reports under either name are
         * indistinguishable.
         */
        String PLUGIN_32BIT_ALT = "32bit_plugin";
        String LAUNCH_SUCCESS = "launch_success";
        String LAUNCH_FAILURE = "launch_failure";
    }

    public interface LaunchEvents {
        //启动过vapplication事件
        String LAUNCH_VAPP = "launch_vapp";
        //启动64bit应用
        String LAUNCH_64BIT = "launch_64bit";
        //启动32bit应用
        String LAUNCH_32BIT = "launch_32bit";
        //通过插件启动32bit应用
        String LAUNCH_32BIT_PLUGIN = "launch_32bit_plugin";
    }

    public interface RcmdImgDownloadEvents {

        //推荐图片下载
        String RCMD_IMG_DOWNLOAD = "RCMD_IMG_DOWNLOAD";
        //开始
        String DOWN_START = "down_start";
        //下载完成
        String DOWN_FINISH = "down_finish";
        //下载失败
        String DOWN_FAIL = "down_fail";
    }

    public interface HideDualspaceEvents {

        //隐藏双开
        String HIDE_DUALSPACE = "hide_dualspace";
        //开启隐藏
        String HIDDEN_SWITCH_ON = "hidden_switch_on";
        //关闭隐藏
        String HIDDEN_SWITCH_OFF = "hidden_switch_off";
        //从浏览器进
        String CLICK_FROM_BROWSER = "click_from_browser";
    }

    public interface PasswordEvents {
        String PASSWORD = "password";

        //打开应用锁
        String PASSWORD_LOCK_OPEN = "password_lock_open";
        //关闭应用锁
        String PASSWORD_LOCK_OFF = "password_lock_off";
        //选择图案密码
        String CHOOSE_PATTERN = "choose_pattern";
        //选择数字密码
        String CHOOSE_PIN = "choose_pin";
        //不买会员选择图案密码
        String NOT_VIP_CHOOSE_PATTERN = "not_vip_choose_pattern";
        //不买会员选择数字密码
        String NOT_VIP_CHOOSE_PIN = "not_vip_choose_pin";
        //设置成功 确定按钮
        String SETTING_DONE = "setting_done";
        //完成一次修改密码操作
        String CHANGE_PASSWORD = "change_password";
        //开启指纹
        String FINGERPRINT_ON = "fingerprint_on";
        //完成一次关闭指纹操作
        String FINGERPRINT_OFF = "fingerprint_off";
        //类型 附带数字or图案
        String PASSWORD_TYPE = "password_type";
        //类型数字确定
        String PASSWORD_TYPE_PIN_DONE = "password_type_pin_done";
        //类型图案确定
        String PASSWORD_TYPE_PATTERN_DONE = "password_type_pattern_done";
        //设置邮箱
        String SETTING_MAIL = "setting_mail";
        //指纹点击
        String FINGERPRINT_CLICK = "fingerprint_click";
        //展示
        String SHOW = "show";

        //邮箱前往
        String RETRIEVE_PWD_OK = "retrieve_pwd_ok";
        //邮箱取消
        String RETRIEVE_PWD_CLOSE = "retrieve_pwd_close";
        //邮箱展示
        String RETRIEVE_PWD_SHOW = "retrieve_pwd_show";
    }

    public interface RemoveAdsEvents {
        String REMOVE_ADS = "REMOVE_ADS";

        String MAIN_CLICK = "main_click";
        String CLICK_SUBSCRIBE_FREE_TRIAL = "click_subscribe_free_trial";
        String CLICK_SUBSCRIBE_LIFE_TIME = "click_subscribe_life_time";
        String CLICK_SUBSCRIBE_ONE_MONTH = "click_subscribe_one_month";
        String CLICK_SUBSCRIBE_THREE_MONTH = "click_subscribe_three_month";
        String CLICK_SUBSCRIBE_SIX_MONTH = "click_subscribe_six_month";
        String CLICK_SUBSCRIBE_ONE_YEAR = "click_subscribe_one_year";
        String PAGE_SUBSCRIBE_SUCCESS = "page_subscribe_success";
        String PAGE_SUBSCRIBE_FAILURE = "page_subscribe_failure";
        String DIALOG_SUBSCRIBE_SUCCESS = "dialog_subscribe_success";
        String DIALOG_SUBSCRIBE_FAILURE = "dialog_subscribe_failure";
        String DIALOG_SHOW = "dialog_show";
        String DIALOG_CLICK = "dialog_click";
        String DIALOG_CLOSE = "dialog_close";
        String SHOW = "show";
        String DIALOG_SUBSCRIBE_RESTORE_SHOW = "dialog_subscribe_restore_show";
        String DIALOG_SUBSCRIBE_RESTORE_CLICK = "dialog_subscribe_restore_click";
        String PAGE_SUBSCRIBE_RESTORE_SHOW = "page_subscribe_restore_show";
        String PAGE_SUBSCRIBE_RESTORE_CLICK = "page_subscribe_restore_click";
        String REMOVE_AD_CLICK_FROM_NATIVE_AD = "remove_ad_click_from_native_ad";
    }

    public interface VipEvents {
        String VIP_NO_ADS = "vip_no_ads";

        // 去广告图标点击事件
        String NO_ADS_ICON_CLICK = "no_ads_icon_click";
        // 会员视图展示
        String VIP_VIEW_SHOW = "vip_view_show";
        // 会员视图关闭
        String VIP_VIEW_CLOSE = "vip_view_close";
        // 会员去购买点击
        String VIP_BUY_CLICK = "vip_buy_click";

    }

    public interface FiveStarEvents {
        String FIVE_STAR_PRAISE = "five_star_praise";

        // 五星好评弹窗展示
        String FIVE_STAR_PRAISE_SHOW = "five_star_praise_show";
        // 五星好评点击
        String FIVE_STAR_CLICK = "five_star_click";
        // 五星好评关闭
        String FIVE_STAR_CLOSE = "five_star_close";
        // 五星好评提交
        String FIVE_STAR_SUBMIT = "five_star_submit";
        // 五星好评取消
        String FIVE_STAR_CANCEL = "five_star_cancel";
        // 五星好评反馈
        String FIVE_STAR_FEEDBACK = "five_star_feedback";
    }

    public interface FeedbackEvents {
        String FEEDBACK = "FEEDBACK";

        // 主界面反馈点击
        String MAIN_FEEDBACK_CLICK = "main_feedback_click";
        // 自己页面反馈点击
        String SELF_FEEDBACK_CLICK = "self_feedback_click";
        // 邮件形式反馈点击
        String FEEDBACK_BY_EMAIL = "feedback_by_email";
        // 邮件形式反馈提交
        String FEEDBACK_SUBMIT = "feedback_submit";
        String GZ_FEEDBACK_CLICK = "gz_feedback_click";
    }

    /**
     * Its three action strings equal those in RcmdImgDownloadEvents, so the type is what tells the
     * two download reports apart.
     */
    public interface DownloadEvents {
        String DOWNLOAD = "DOWNLOAD";

        //开始下载
        String DOWN_START = "down_start";
        //下载完成
        String DOWN_FINISH = "down_finish";
        //下载失败
        String DOWN_FAIL = "down_fail";
    }

    /**
     * A different string from ServiceEvents.SERVICE_ALIVE, so the dated persistence in
     * NormalStatTask does not apply to it.
     */
    public interface ServiceAliveRecordEvents {
        String SERVICE_ALIVE_RECORD = "service_alive_record";
    }

    public interface MenuEvents {
        String MENU = "MENU";

        String CLICK_MENU = "click_menu";
        String CLICK_FEEDBACK = "click_feedback";
        String CLICK_SHARE = "click_share";
        String CLICK_FIVE_STAR = "click_five_star";
        String CLICK_PRIVACY_POLICY = "click_privacy_policy";
        String CLICK_TERM_OF_SERVER = "click_term_of_server";
        String CLICK_HIDE_APP = "click_hide_app";
        String CLICK_PASSWD_LOCK = "click_passwd_lock";
        String CLICK_SPEED_MODE = "click_speed_mode";
        String CLICK_SETTING = "click_setting";
        String CLICK_UPGRADE = "click_upgrade";
    }

    public interface WebBrowserEvents {
        String WEB_BROWSER = "WEB_BROWSER";

        String WEB_PRIVACY_POLICY_SHOW = "web_privacy_policy_show";
        String WEB_TERM_OF_SERVER_SHOW = "web_term_of_server_show";
    }

    public interface ShareEvents {
        String SHARE = "SHARE";

        String CLICK_SHARE_BUTTON = "click_share_button";
        String FIXED_ENTRANCE_CHANNEL_CLICK = "fixed_entrance_channel_click";
        String SHARE_DIALOG_SHOW = "share_dialog_show";
        String INVITE_MORE_FRIENDS_CLICK = "invite_more_friends_click";
        String SHARE_CHANNEL = "share_channel";
    }

    public interface AppwallEvents {
        String AD_APPWALL = "ad_appwall";
        String APPWALL_SHOW = "appwall_show";
        String APPWALL_CLICK = "appwall_click";
    }

    public interface RecommendAdsEvents {
        String RECOMMEND_ADS = "RECOMMEND_ADS";
        String INSERT_SHOW_PREFIX = "insert_show_";
        String INSERT_CLICK_PREFIX = "insert_click_";
        String RECOMMEND_ADS_BANNER_SHOW = "recommend_ads_banner_show";
        String RECOMMEND_ADS_BANNER_CLICK = "recommend_ads_banner_click";
        String SHOW = "show";
    }

    public interface AdResultEvents {
        String AD_RESULT = "ad_result";
        String ADX_MAIN_BANNER_SHOW = "adx__main_banner_show";
        String ADX_MAIN_BANNER_CLICK = "adx_main_banner_click";
        String ADX_INSERT_SHOW = "adx_insert_show";
        // 开屏
        String ADX_OPEN_AD_SHOW = "adx_open_ad_show";
        String ADX_OPEN_AD_SHOW_FAIL = "adx_open_ad_show_fail";

        String FB_MAIN_INSERT_SHOW = "fb_main_insert_show";
        String FB_MAIN_INSERT_CLICK = "fb_main_insert_click";

        String MOPUB_MAIN_INSERT_SHOW = "mopub_main_insert_show";
        String MOPUB_MAIN_INSERT_CLICK = "mopub_main_insert_click";

        String MOPUB_MAIN_BANNER_SHOW = "mopub_main_banner_show";
        String MOPUB_MAIN_BANNER_CLICK = "mopub_main_banner_click";

        String APPLOVIN_MAIN_INSERT_SHOW = "applovin_main_insert_show";
        String APPLOVIN_MAIN_INSERT_CLICK = "applovin_main_insert_click";

        String APPLOVIN_MAIN_BANNER_SHOW = "applovin_main_banner_show";
        String APPLOVIN_MAIN_BANNER_CLICK = "applovin_main_banner_click";

        String PANGLE_MAIN_INSERT_SHOW = "pangle_main_insert_show";
        /**
         * Same string as AdPreloadEvents.PANGLE_MAIN_INSERT_FAILED, so both constants report under
         * one name.
         */
        String PANGLE_MAIN_INSERT_FAILED_EVENT = "pangle_main_insert_failed";

        String PANGLE_MAIN_INSERT_CLICK = "pangle_main_insert_click";

        // vungle
        String VUNGLE_MAIN_INSERT_SHOW = "vungle_main_insert_show";
        String VUNGLE_MAIN_INSERT_CLICK = "vungle_main_insert_click";
        // hms
        String HMS_INSERT_SHOW = "hms_insert_show";
        String HMS_INSERT_CLICK = "hms_insert_click";

        // native
        String NATIVE_SHOW = "native_show";
        String NATIVE_CLICK = "native_click";
    }

    public interface AdPreloadEvents {
        String HMS_INSERT_DONE = "hms_insert_done";
        String HMS_INSERT_FAILED = "hms_insert_failed";
        String NATIVE_LOADING = "native_loading";
        String NATIVE_DONE = "native_done";
        String NATIVE_FAILED = "native_failed";

        String VUNGLE = "vungle";
        String PANGLE = "pangle";
        String MOPUB = "mopub";
        String APPLOVIN = "applovin";

        String AD_PRELOAD_RESULT = "ad_preload_result";
        String ADX_INSERT_LOADING = "adx_insert_loading";
        String ADX_INSERT_DONE = "adx_insert_done";
        String ADX_INSERT_FAILED = "adx_insert_failed";

        String ADX_OPEN_AD_LOADING = "adx_open_ad_loading";
        String ADX_OPEN_AD_DONE = "adx_open_ad_done";
        String ADX_OPEN_AD_FAILED = "adx_open_ad_failed";

        String FB_MAIN_INSERT_LOADING = "fb_main_insert_loading";
        String FB_MAIN_INSERT_DONE = "fb_main_insert_done";
        String FB_MAIN_INSERT_FAILED = "fb_main_insert_failed";

        String MOPUB_MAIN_INSERT_LOADING = "mopub_main_insert_loading";
        String MOPUB_MAIN_INSERT_DONE = "mopub_main_insert_done";
        String MOPUB_MAIN_INSERT_FAILED = "mopub_main_insert_failed";


        String MOPUB_MAIN_BANNER_LOADING = "mopub_main_banner_loading";
        String MOPUB_MAIN_BANNER_DONE = "mopub_main_banner_done";
        String MOPUB_MAIN_BANNER_FAILED = "mopub_main_banner_failed";

        String APPLOVIN_MAIN_INSERT_LOADING = "applovin_main_insert_loading";
        String APPLOVIN_MAIN_INSERT_DONE = "applovin_main_insert_done";
        String APPLOVIN_MAIN_INSERT_FAILED = "applovin_main_insert_failed";

        // pangle
        String PANGLE_MAIN_INSERT_LOADING = "pangle_main_insert_loading";
        String PANGLE_MAIN_INSERT_DONE = "pangle_main_insert_done";
        String PANGLE_MAIN_INSERT_FAILED = "pangle_main_insert_failed";

        // vungle
        String VUNGLE_MAIN_INSERT_LOADING = "vungle_main_insert_loading";
        String VUNGLE_MAIN_INSERT_DONE = "vungle_main_insert_done";
        String VUNGLE_MAIN_INSERT_FAILED = "vungle_main_insert_failed";
        String HMS_INSERT_LOADING = "hms_insert_loading";
    }

    public interface AppItemEvents {
        // 主页App Item点击
        String MAIN_CLICK = "main_click";
        // 点击已添加的App Item
        String APP_ITEM_CLICK = "app_item_click";
        // 点击首页+号
        String ADD_ITEM_CLICK = "add_item_click";
        // 应用反馈
        String FEEDBACK_CLICK = "feedback_click";
        // App更新
        String APP_ITEM_UPDATE = "app_item_update";
    }

    public interface AppInstallEvents {
        // 双开空间应用情况
        String DUALSPACE_APP_INFO = "dualspace_app_info";
        String APP_NEW_INSTALL_REFERRER = "app_new_install_referrer";
        String APP_NEW_INSTALL_PKGNAME = "app_new_install_pkgname";
        String APP_NEW_INSTALL_SIGNATURE = "app_new_install_signature";
    }

    /**
     * SERVICE_ALIVE is the exact type NormalStatTask.persistResult checks to store dated success
     * and failure timestamps instead of a boolean.
     */
    public interface ServiceEvents {
        // 服务活跃
        String SERVICE_ALIVE = "service_alive";
        // 服务
        String SERVICE = "service";
    }

    public interface VappEvents {
        // 安装vapp
        String INSTALL_VAPP = "install_vapp";
        // 卸载vapp
        String UNINSTALL_VAPP = "uninstall_vapp";
        // 快捷方式创建
        String CREATE_SHORTCUT = "create_shortcut";
        // 快捷方式启动
        String LAUNCH_SHORTCUT = "launch_shortcut";
    }

    public interface UpdateEvents {
        String UPDATE = "update";
        // 弹窗展示及出处
        String DIALOG_SHOW = "dialog_show";
        String DIALOG_SHOW_FROM = "dialog_show_from";
        // 弹窗点击取消
        String DIALOG_CLICK_CANCEL = "dialog_click_cancel";
        // 弹窗点击更新
        String DIALOG_CLICK_UPDATE = "dialog_click_update";
        // 跳转其他app
        String DIALOG_START_OTHER_APP = "dialog_start_other_app";
        String DIRECT_START_OTHER_APP = "direct_start_other_app";
        // 设置点击
        String SETTING_CLICK = "setting_click";
        // 主界面
        String MAIN_PAGE = "main_page";
    }

    public interface AppOpenEvents {
        // APP启动时环境
        String APP_ENV = "app_env";
        // APP启动
        String APP_OPEN = "app_open";
        String APP_OPEN_EX = "app_open_ex";
        String APP_NEW_INSTALL = "app_new_install";
        String APP_UPDATE = "app_update";
    }

    /**
     * Action strings repeat across groups (dialog_show also appears in UpdateEvents and
     * RemoveAdsEvents), so such reports differ only by their type.
     */
    public interface UnknownAppPermissionEvents {
        // 安装未知应用权限
        String INSTALL_UNKNOWN_APP_PERMISSION = "install_unknown_app_permission";
        // 弹窗展示
        String DIALOG_SHOW = "dialog_show";
        // 点击开启
        String TURN_ON_CLICK = "turn_on_click";
        // 是否返回
        String BACK = "back";
        // 是否开启成功
        String ENABLE_SUCCESS = "enable_success";
    }

    /**
     * NEW_INSTALL_REFERRER is a different string from AppInstallEvents.APP_NEW_INSTALL_REFERRER,
     * so the two report under separate names.
     */
    public interface InstallReferrerEvents {
        // install referrer 原始内容
        String INSTALL_REFERRER = "install_referrer";
        // 处理后的Referrer
        String NEW_INSTALL_REFERRER = "new_install_referrer";
        // 安装时取的渠道信息
        String NEW_INSTALL_CHANNEL = "new_install_channel";
    }
}
