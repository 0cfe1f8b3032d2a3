/*
 * Turns a request for a home-screen shortcut to a virtual app into either a rename dialog or a
 * permission prompt, and creates the shortcut once a typed name passes validation. requestShortcut
 * reads the shortcut permission state: a state of 0 or -2 opens the rename dialog, and any other
 * value shows the permission dialog, whose positive button opens permission settings. Confirming a
 * valid name stores it on the item and calls createShortcut. createShortcut passes a callback that
 * shrinks large icons and chooses the label. The space id set through create or setSpaceId is used
 * both for shortcut creation and for the settings request. Both dialogs are kept in fields so that
 * dismissIfShowing and dismissAll can close them.
 */
package com.tencent.mobileqqx.util.shortcut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.dialog.RenameDialog;
import com.tencent.mobileqqx.util.BitmapUtils;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class ShortcutCreator {

    /**
     * Supplies the context for every dialog, toast and string lookup; it is public and not final,
     * so callers can replace it after construction.
     */
    @NonNull
    public Activity hostActivity;
    /**
     * Stays 0 unless set through create or setSpaceId.
     */
    private int spaceId;
    /**
     * Replaced on each showRenameDialog call, so the dismiss methods only reach the most recent
     * rename dialog.
     */
    private RenameDialog renameDialog;
    /**
     * Built at most once by buildPermissionDialog and then reused for later requests.
     */
    private AlertDialog permissionDialog;

    public ShortcutCreator(@NonNull Activity activity) {
        this.hostActivity = activity;
    }

    public static ShortcutCreator create(Activity activity, int spaceId){
        return new ShortcutCreator(activity).setSpaceId(spaceId);
    }

    private void createShortcut(AppItemModel appItemModel, String shortcutName){
        // Only a true result produces the success toast; a false result shows nothing here.
        boolean result = ShortcutPermissionHelper.addVirtualAppShortcut(hostActivity, appItemModel.userId, appItemModel.getPackageName(), null, spaceId, new VirtualCore.i_2() {
            @Override
            public Bitmap a(Bitmap bitmap) {

                // The threshold is 1 MiB of pixel data. A 512x512 ARGB_8888 bitmap is 512*512*4 =
                // 1,048,576 bytes, so it meets the >= test and is compressed, while a 511x511 one
                // (1,044,484 bytes) is returned unchanged.
                final int THUMB_SIZE = 1024 * 1024;

                if (bitmap.getByteCount() >= THUMB_SIZE) {
                    return BitmapUtils.compressBitmap(bitmap);
                }

                return bitmap;
            }

            @Override
            public String a(String s) {
                String name;

                // When no name was chosen, the incoming label gets a "+" suffix, so "Chat" becomes
                // "Chat+". The rename flow rejects empty names before it gets here, so only a
                // direct call with an empty name takes this branch.
                if(TextUtils.isEmpty(shortcutName)){
                    name = s+"+";
                }else{
                    name = shortcutName;
                }

                return name;
            }
        });
        if (result) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.create_short_cut_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rejects a null or empty name and any name longer than 20 UTF-16 chars, with a toast for each
     * case; exactly 20 chars passes.
     */
    private boolean validateName(String name){
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.rename_not_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else if (name.length() > 20) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.rename_length_limit), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The text field is prefilled with the item's alias.
     */
    private void showRenameDialog(@NonNull AppItemModel item){
        renameDialog = new RenameDialog(hostActivity);
        renameDialog.setText(item.getAlias());
        renameDialog.setListener(new RenameDialog.OnRenameListener() {
            @Override
            public void onConfirm(String shortcutName) {
                // On an invalid name the dialog stays open so the user can correct it.
                if(!validateName(shortcutName)){
                    return;
                }else{
                    item.shortcutName = shortcutName;
                    createShortcut(item, shortcutName);
                    // Dismissed after createShortcut returns, whether or not the shortcut was
                    // added.
                    renameDialog.dismiss();
                }
            }

            @Override
            public void onClose() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    private void buildPermissionDialog(){
        // Built lazily on the first denied request; setCancelable(false) means only its two
        // buttons close it.
        if(permissionDialog == null){
            permissionDialog = new AlertDialog.Builder(hostActivity, R.style.RequestPermissionDialogTheme)
                    .setMessage(hostActivity.getString(R.string.short_cut_permissions_dialog_desc))
                    .setNegativeButton(hostActivity.getString(R.string.permission_request_result_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionDialog.dismiss();
                        }
                    })
                    .setPositiveButton(hostActivity.getString(R.string.permission_request_result_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShortcutPermissionHelper.startPermissionSettingsForResult(spaceId, hostActivity);
                            permissionDialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
    }

    public ShortcutCreator setSpaceId(int spaceId) {
        this.spaceId = spaceId;
        return this;
    }

    /**
     * 创建桌面快捷方式
     */
    public void requestShortcut(AppItemModel item) {
        if(item == null){
            return;
        }

        // The states 0 and -2 go straight to naming; every other value asks for permission first.
        int permResult = ShortcutPermissionHelper.getShortcutPermissionState();
        if (permResult == 0) {
            StatisticsManager.getInstance().sendStatisticsSimple("SHORTCUT_PERMISSION", "open", false);
            showRenameDialog(item);
        } else if (permResult == -2) {
            StatisticsManager.getInstance().sendStatisticsSimple("SHORTCUT_PERMISSION", "inconclusive", false);
            showRenameDialog(item);
        } else {

            StatisticsManager.getInstance().sendStatisticsSimple("SHORTCUT_PERMISSION", "close", false);

            // Must run before show, because the field is still null on the first denied request.
            buildPermissionDialog();
            permissionDialog.show();

        }
    }

    /**
     * 视情况关闭已经存在的弹框
     *
     * @return 弹框是否已经展示, 若尚未展示, 则返回false
     */
    public boolean dismissIfShowing() {
        // Closes at most one dialog per call, checking the rename dialog first; if both are
        // showing, the permission dialog stays open.
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
            return true;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Unlike dismissIfShowing, closes both dialogs and reports nothing.
     */
    public void dismissAll(){
        if(renameDialog != null && renameDialog.isShowing()){
            renameDialog.dismiss();
        }
        if(permissionDialog != null && permissionDialog.isShowing()){
            permissionDialog.dismiss();
        }
    }
}
