/*
 * Shows an update prompt dialog for an activity and handles what happens when the user acts on it.
 * show() first tries to launch another installed app named by the config, and finishes the
 * activity if that works. Otherwise it builds one UpdateTipsDialog on first use, wires cancel,
 * update and back-key handling, then refreshes the description and shows it. The update button
 * jumps to another app, starts a download tracked by trackDownload, installs an APK that is
 * already downloaded, or opens a listing. The from field, set by setFrom before show, tags every
 * statistics event and decides whether the activity reports RESULT_OK when it finishes.
 */
package com.tencent.mobileqqx.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.download.DownloadItem;
import com.tencent.mobileqqx.download.manager.DownloadManager;
import com.tencent.mobileqqx.download.manager.DownloadPaths;
import com.tencent.mobileqqx.download.manager.DownloadScheduler;
import com.tencent.mobileqqx.ui.dialog.UpdateTipsDialog;
import com.tencent.mobileqqx.util.ToastUtils;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class UpdateDialogHelper {

    private Activity activity;

    private UpdateTipsDialog dialog;

    /**
     * Last progress value pushed to the dialog, starting at 0. trackDownload compares against it
     * so the dialog and the log are updated only when the integer value changes.
     */
    protected int progress;

    /**
     * Source tag sent with each statistics event. When it equals "setting_click", a successful
     * jump to another app sets RESULT_OK before the activity finishes.
     */
    protected String from;

    /**
     * Maps the force flag to the status value reported with statistics: 2 for a forced update, 1
     * otherwise.
     */
    private int toStatusCode(boolean forceUpdate) {
        return forceUpdate ? 2 : 1;
    }

    public UpdateDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public static UpdateDialogHelper create(Activity activity) {
        return new UpdateDialogHelper(activity);
    }

    /**
     * Returns true only when isOtherApp accepts the config and openApp actually started the
     * target's launch intent. In that case the current activity is finished, so callers must not
     * touch its UI afterwards. forDialog is passed to isOtherApp as its isForceShow flag, so with
     * true only forced updates qualify.
     */
    private boolean jumpToOtherApp(UpdateInfo updateInfo, boolean forDialog) {
        if (UpdateUtils.isOtherApp(updateInfo, forDialog)) {
            if (UpdateUtils.openApp(activity, updateInfo.packageName)) {
                LogUtil.d("UpdateHelper", "跳转到其他应用:" + updateInfo.packageName);
                if (TextUtils.equals("setting_click", from)) {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when control was handed to another app, and the shown dialog otherwise. The
     * dialog and its listeners are created once per helper, so the listeners keep the updateInfo
     * and forDialog of the first call. Later calls only refresh the show listener and the
     * description, plus the button state if the dialog is hidden.
     */
    public UpdateTipsDialog show(final UpdateInfo updateInfo, final boolean forDialog, DialogInterface.OnShowListener showListener) {
        // Passing true means only forced configs that target another package skip the dialog. For
        // example, forceUpdate false makes isOtherApp return false, so the dialog is shown.
        if (jumpToOtherApp(updateInfo, true)) {
            StatisticsManager.getInstance().sendStatisticsExtras("update", "direct_start_other_app", from, String.valueOf(toStatusCode(updateInfo.forceUpdate)));
            return null;
        }
        if (null == dialog) {
            dialog = new UpdateTipsDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    StatisticsManager.getInstance().sendStatisticsExtras("update", "dialog_click_cancel", from, String.valueOf(toStatusCode(updateInfo.forceUpdate)));
                }
            });
            dialog.setUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().sendStatisticsExtras("update", "dialog_click_update", from, String.valueOf(toStatusCode(updateInfo.forceUpdate)));
                    // Here false is passed, so a non-forced config that targets another installed
                    // package also jumps. The activity is finished by then, and a forced dialog is
                    // left open.
                    if (jumpToOtherApp(updateInfo, false)) {
                        StatisticsManager.getInstance().sendStatisticsExtras("update", "dialog_start_other_app", from, String.valueOf(toStatusCode(updateInfo.forceUpdate)));
                        if (!updateInfo.forceUpdate) {
                            dialog.dismiss();
                        }
                        return;
                    }

                    // Direct-install configs choose between two states of the same file. If the
                    // file is missing, the download starts and the buttons switch to their
                    // downloading state; if it is present, it is installed at once.
                    if (updateInfo.type == UpdateUtils.TYPE_DIRECT_DOWNLOAD_INSTALL) {
                        if (UpdateUtils.needsDownload(updateInfo, forDialog)) {
                            dialog.setButtonState(updateInfo.forceUpdate, true);
                            trackDownload(updateInfo);
                        } else if (UpdateUtils.isUpdateReady(updateInfo, forDialog)) {
                            String path = UpdateUtils.toLocalPath(updateInfo.jumpUrl);
                            UpdateUtils.installApk(SuperBoostApplication.getAppContext(), path);
                        }
                    } else {
                        UpdateUtils.launchUpdateTarget(activity, updateInfo.type, updateInfo.packageName);
                    }

                    // A forced dialog stays up. A non-forced one stays only while its download is
                    // running, so progress remains visible.
                    if (!updateInfo.forceUpdate && !dialog.isDownloading()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // For forced updates the back key is consumed so it cannot dismiss the dialog.
                    // Every other key falls through.
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        if (updateInfo.forceUpdate) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    return false;
                }
            });
        }

        dialog.setOnShowListener(showListener);
        dialog.setDescription(UpdateUtils.joinUpdateInfo(updateInfo.updateInfo));
        // Recording the pop time and sending dialog_show only when the dialog becomes visible
        // keeps repeated show() calls from resetting the interval checked by shouldPopUpdate.
        if (!dialog.isShowing()) {
            dialog.setButtonState(updateInfo.forceUpdate, false);
            dialog.show();
            UpdateUtils.recordPopTime();
            StatisticsManager.getInstance().sendStatisticsExtras("update", "dialog_show", from, String.valueOf(toStatusCode(updateInfo.forceUpdate)));
        }

        AppPrefs.setCachedFlag(true);
        return dialog;
    }

    /**
     * Enqueues the update APK under the fixed id "10099" at the path from
     * DownloadPaths.getUpdatePath, and registers a listener that mirrors the item's status into
     * the dialog. Each call adds a listener, which removes itself once the activity is finishing
     * or the item finishes or fails.
     */
    protected void trackDownload(UpdateInfo info) {
        DownloadItem item = DownloadManager.getInstance().createItem("10099", info.jumpUrl, DownloadPaths.getUpdatePath(info.jumpUrl), info.appVersion);
        DownloadManager.getInstance().enqueue(item);
        DownloadManager.getInstance().addListener(new DownloadScheduler.DownloadListener() {
            @Override
            public void onItemChanged(DownloadItem item) {
                // A finishing activity's dialog must not be updated, so the listener detaches on
                // the first event after that.
                if (activity.isFinishing()) {
                    DownloadManager.getInstance().removeListener(this);
                    return;
                }
                if (TextUtils.equals(item.id, "10099")) {
                    // 1: downloading, 3: finished, -1: failed
                    if (item.getStatus() == 1) {
                        // Progress is truncated to int. For example, 41.7 and then 41.9 both give
                        // 41, so only the first triggers setProgress.
                        int newProgress = (int) item.progress;
                        if (progress != newProgress) {
                            dialog.setProgress(newProgress);
                            progress = newProgress;
                            LogUtil.d("UpdateHelper", item.id + " downloading:" + newProgress);
                        }
                    } else if (item.getStatus() == 3) {
                        DownloadManager.getInstance().removeListener(this);
                        // On completion the buttons leave the downloading state and the installer
                        // starts from the item's file path. Only a non-forced dialog is closed.
                        dialog.setButtonState(dialog.isForced(), false);
                        UpdateUtils.installApk(SuperBoostApplication.getAppContext(), item.filePath);
                        if (!dialog.isForced()) {
                            dialog.dismiss();
                        }
                    } else if (item.getStatus() == -1) {
                        // On failure a toast is shown and the buttons return to their idle state,
                        // so the user can press the same button again.
                        DownloadManager.getInstance().removeListener(this);
                        ToastUtils.showToast(activity.getString(R.string.message_update_failed));
                        dialog.setButtonState(dialog.isForced(), false);
                    }
                }
            }
        });
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Loads the stored config and applies the non-dialog rules of shouldPopUpdate, which include
     * the pop interval for non-forced updates.
     */
    public boolean canShowUpdate() {
        UpdateInfo info = UpdateUtils.loadConfig();
        if (UpdateUtils.needsUpdateDialog(info)) {
            return true;
        }
        LogUtil.d("UpdateHelper", "不满足升级弹窗条件");
        return false;
    }

    /**
     * Same check with forDialog true: it compares appVersionSetting instead of appVersion and
     * skips the pop interval.
     */
    public boolean canShowUpdateForced() {
        UpdateInfo info = UpdateUtils.loadConfig();
        if (UpdateUtils.shouldPopUpdate(info, true)) {
            return true;
        }
        LogUtil.d("UpdateHelper", "不满足升级弹窗条件");
        return false;
    }
}
