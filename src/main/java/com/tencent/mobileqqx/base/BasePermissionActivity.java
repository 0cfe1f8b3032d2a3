/*
 * Runs the app's start-up permission flow: a privacy guide dialog, an optional rationale dialog,
 * the system permission request, and a retry dialog that can send the user to app settings.
 * checkAndRequest is the entry point. It reads the required list from PermissionHelper, and its
 * callback either calls onPermissionsReady or ends the process when a permission stays denied.
 * Results build up in permissionResults from checkPermissions or requestWithTag until
 * finishPermissionRequest, which passes them to the callback once and then clears both. The
 * requesting flag allows one system request at a time and is reset in onRequestPermissionsResult.
 */
package com.tencent.mobileqqx.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.talrobex.framework.utils.log.LogUtil;
import com.talrobex.framework.utils.permission.PermissionUtils;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.permission.PermissionDialogInfo;
import com.tencent.mobileqqx.permission.PermissionHelper;
import com.tencent.mobileqqx.ui.activity.WebActivity;
import com.tencent.mobileqqx.ui.dialog.PermissionRequestDialog;
import com.tencent.mobileqqx.ui.dialog.PrivacyPolicyDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePermissionActivity extends BaseActivity implements PrivacyPolicyDialog.PrivacyPolicyListener {
    /**
     * Request code used by requestWithTag; its answer is recorded and finished at once, with no
     * retry dialog.
     */
    protected static final int REQUEST_CODE_SETTINGS = 3;
    /**
     * Request code used by requestPermissions; a partial denial of this request brings up the
     * retry dialog.
     */
    protected static final int REQUEST_CODE_PERMISSIONS = 1000;
    /**
     * Set by checkPermissions or requestWithTag, and cleared after its single onResult call in
     * finishPermissionRequest.
     */
    protected PermissionCallback permissionCallback;

    protected PrivacyPolicyDialog guideDialog;
    /**
     * Filled by checkAndRequest from PermissionHelper.requiredPermissions and read by the guide
     * dialog's start button.
     */
    protected String[] permissions;

    /**
     * Maps each permission to 0, -1 or -2 as set by the check methods below; it is created for
     * each request and set to null when the request finishes.
     */
    protected Map<String, Integer> permissionResults;
    protected boolean dialogShowing;
    /**
     * Blocks a second system request while one is still waiting for its answer.
     */
    private boolean requesting;
    private String requestTag;
    private PermissionRequestDialog rationaleDialog;
    private AlertDialog permissionDialog;

    private void showRationaleDialog(final String[] permissions) {
        // The dialog is built once and reused, so its OK listener keeps the permissions array from
        // the first call.
        if (rationaleDialog == null) {
            rationaleDialog = new PermissionRequestDialog(this);

            rationaleDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the helper's required flag before handing off to the system request.
                    PermissionHelper.clearRequiredFlag();
                    if (rationaleDialog.isShowing()) {
                        rationaleDialog.dismiss();
                    }
                    requestPermissions(permissions);
                }
            });
        }
        // Shows only on a live screen and never opens a second copy on top of one already showing.
        if (isActive() && rationaleDialog != null && !rationaleDialog.isShowing()) {
            rationaleDialog.show();
            dialogShowing = true;
        }
    }

    private void showPermissionDialog(final String[] permissions) {
        // Message and buttons come from the results gathered so far. The dialog is rebuilt
        // whenever it is not showing, so its text follows the latest results.
        PermissionDialogInfo info = PermissionHelper.buildPermissionDialog(this, permissionResults);
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new AlertDialog.Builder(this, R.style.RequestPermissionDialogTheme)
                    .setMessage(info.message)
                    .setNegativeButton(info.negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button ends the request with the results as they stand.
                            finishPermissionRequest();
                        }
                    })
                    .setPositiveButton(info.positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When a permission can no longer be asked for, only the settings
                            // screen can grant it, so this opens settings and finishes; otherwise
                            // it asks the system again.
                            if (PermissionHelper.hasDeniedForever(permissionResults)) {
                                PermissionUtils.openAppSettings(BasePermissionActivity.this);
                                finishPermissionRequest();
                            } else {
                                requestPermissions(permissions);
                            }
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        if (isActive() && permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * Continues once the permission flow lets the app go on.
     */
    protected abstract void onPermissionsReady();

    /**
     * Has no effect when no callback is waiting, so a second call after the first changes nothing.
     */
    protected void finishPermissionRequest() {
        if (permissionCallback == null) {
            return;
        }
        // The callback gets the live map, which is cleared just below, so a callback that keeps
        // the reference will later find it empty.
        permissionCallback.onResult(permissionResults);
        permissionCallback = null;
        if (permissionResults != null) {
            permissionResults.clear();
            permissionResults = null;
        }
    }

    protected void showGuideDialog() {
        if (guideDialog == null) {
            guideDialog = new PrivacyPolicyDialog(this);
            guideDialog.setListener(this);
        }
        if (isActive() && guideDialog != null && !guideDialog.isShowing()) {
            guideDialog.show();
            // A show event is reported only when the dialog is actually shown.
            StatisticsManager.getInstance().sendStatisticsSimple("START_GUILD", "start_guild_show", false);
            dialogShowing = true;
        }

    }

    public void requestWithTag(String[] permissions, String tag, BasePermissionActivity.PermissionCallback callback) {
        // Ignored while a request is pending, or when the list is null or empty.
        if (requesting || permissions == null || permissions.length == 0) {
            return;
        }
        requesting = true;
        dialogShowing = true;
        permissionCallback = callback;
        requestTag = tag;
        permissionResults = new HashMap<>(permissions.length);
        // Uses REQUEST_CODE_SETTINGS, so the answer goes to the branch that records the results
        // and finishes without a retry.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_SETTINGS);
    }

    public void checkPermissions(String[] permissions, boolean showExplain,
                                 BasePermissionActivity.PermissionCallback callback) {
        // Returns without changing anything while any of the three dialogs is on screen, so the
        // running flow keeps its callback and results.
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            return;
        }

        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionCallback = callback;
        permissionResults = new HashMap<>(permissions.length);
        // Below API 23 permissions are granted at install, so the flow finishes at once with an
        // empty result map.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasAllPermissions(permissions)) {
                // If the helper reports the required permissions as already requested, the system
                // is asked directly. Otherwise the rationale is shown when showExplain is set, and
                // the guide dialog when it isn't.
                if (PermissionHelper.hasRequiredPermissionRequested(permissions)) {
                    requestPermissions(permissions);
                } else if (showExplain) {
                    showRationaleDialog(permissions);
                } else {
                    showGuideDialog();
                }
            } else {
                // hasAllPermissions has already stored 0 for each permission, so the callback
                // receives a map where every entry is granted.
                finishPermissionRequest();
            }
        } else {
            finishPermissionRequest();
        }
    }

    public boolean isPermissionDenied(Activity activity, String permission) {
        // Returns the negation of the rationale check, so it is true whenever the system would not
        // show a rationale for this permission.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        return !showRationale;
    }

    // Stores 0 for granted, -1 for denied and -2 for denied without a rationale to show.
    public boolean handlePermissionResults(Activity activity, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        // Reads grantResults by the same index, relying on the system's matching arrays. Example:
        // [CAMERA, STORAGE] with [granted, denied] and a rationale for STORAGE stores {CAMERA:0,
        // STORAGE:-1} and returns false.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                result = 0;
            } else {
                allGranted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    result = -1;
                } else {
                    result = -2;
                }
            }
            permissionResults.put(permission, result);
        }
        return allGranted;
    }

    /**
     * Uses only 0 and -1, because no request has been answered yet to tell the -2 case apart. It
     * writes into permissionResults, so that map must already exist.
     */
    public boolean hasAllPermissions(String[] permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            int result;
            if (PermissionUtils.hasPermission(permission)) {
                result = 0;
            } else {
                allGranted = false;
                result = -1;
            }
            permissionResults.put(permission, result);
        }
        return allGranted;
    }

    public void requestPermissions(final String[] permissions) {
        if (requesting || permissions == null || permissions.length == 0) {
            return;
        }
        requesting = true;
        dialogShowing = true;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        LogUtil.debug("MainActivity", "onRequestPermissionsResult " + requesting);
        switch (requestCode) {
            case REQUEST_CODE_SETTINGS:
                requesting = false;
                handlePermissionResults(this, permissions, grantResults);
                finishPermissionRequest();
                break;
            case REQUEST_CODE_PERMISSIONS: {
                requesting = false;
                // Empty arrays come back when the request is interrupted; the whole flow then
                // starts again with the rationale enabled.
                if (permissions.length == 0 || grantResults.length == 0) {
                    checkAndRequest(true);
                } else {
                    // If every permission is granted the flow finishes; any denial opens the retry
                    // dialog, whose buttons ask again, open settings or give up.
                    boolean allGranted = handlePermissionResults(this, permissions, grantResults);
                    if (allGranted) {
                        finishPermissionRequest();
                    } else {
                        showPermissionDialog(permissions);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs that are still showing are dismissed so the destroyed screen does not leak their
        // windows.
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            rationaleDialog.dismiss();
            rationaleDialog = null;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
            guideDialog = null;
        }
    }

    public interface PermissionCallback {
        void onResult(Map<String, Integer> permissionResults);
    }

    @Override
    public void onStartClicked() {
        StatisticsManager.getInstance().sendStatisticsSimple("START_GUILD", "start_button_click", false);
        PermissionHelper.clearRequiredFlag();
        if (guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        // If the permissions are already held the flow goes straight on; otherwise the system is
        // asked.
        if (PermissionHelper.isPermissionGranted(permissions)) {
            onPermissionsReady();
        } else {
            requestPermissions(permissions);
        }
    }

    @Override
    public void onPolicyClicked() {
        StatisticsManager.getInstance().sendStatisticsSimple("START_GUILD", "click_privacy_policy", false);
        // Opens the policy page in WebActivity, titled with the localized string.
        startActivity(WebActivity.createIntent("https://apse-sstart.example/cms/guoji/html/privilege.html", getResources().getString(R.string.privacy_policy)));
    }

    @Override
    public void onQuitClicked() {
        StatisticsManager.getInstance().sendStatisticsSimple("START_GUILD", "exit_button_click", false);
        // Quitting from the guide closes this screen without asking for anything.
        finish();
    }

    @Override
    public void onServiceTermClicked() {
        StatisticsManager.getInstance().sendStatisticsSimple("START_GUILD", "click_term_of_server", false);
        startActivity(WebActivity.createIntent("https://apse-sstart.example/cms/guoji/html/terms-of-service.html", getResources().getString(R.string.term_of_server)));
    }

    protected void checkAndRequest(boolean showExplain) {
        // Before API 23 there is nothing to ask for, so the app goes on at once.
        if (Build.VERSION.SDK_INT < 23) {
            onPermissionsReady();
            return;
        }

        final List<String> requiredPermissions = PermissionHelper.requiredPermissions;
        permissions = requiredPermissions.
                toArray(new String[requiredPermissions.size()]);
        if (PermissionHelper.isPermissionGranted(permissions)) {
            // Even with every permission held, a first run (required permissions never requested
            // and no update recorded) still shows the guide dialog.
            if (!PermissionHelper.hasRequiredPermissionRequested(permissions) && !AppPrefs.hasUpdated()) {
                showGuideDialog();
            } else {
                onPermissionsReady();
            }
        } else {
            checkPermissions(permissions, showExplain, new PermissionCallback() {
                @Override
                public void onResult(final Map<String, Integer> permissionResults) {
                    // Any permission left without a grant finishes the screen and kills the app's
                    // own process, so the app does not go on with a missing permission.
                    if (PermissionHelper.hasAnyNonGranted(permissionResults)) {
                        finish();
                        Process.killProcess(Process.myPid());
                    } else {
                        onPermissionsReady();
                    }
                }
            });
        }
    }
}
