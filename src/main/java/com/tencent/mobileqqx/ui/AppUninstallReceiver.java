package com.tencent.mobileqqx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.server.pm.PackageSetting;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.update.UpdateUtils;
import com.tencent.mobileqqx.virtualapp.VaManager;

public class AppUninstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// EXTRA_REPLACING is true when the removal or add is part of an update. It defaults to
		// false, so a broadcast without it counts as a full uninstall or first install.
		boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		// equals is called on the action, so the broadcast must carry one.
		boolean ACTION_UINSTALL = intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED);

		if (ACTION_UINSTALL && !isUpdate) { //卸载
			// Package broadcasts carry a "package:" URI, and the scheme-specific part is the bare
			// package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			// Ignored packages and the ad proxy return before anything changes, so their virtual
			// copies and list entries stay.
			if (VirtualAppManager.isTalrobexPackage(packageName)) {
				return;
			}

			//1、如果是广告插件，则忽略
			if (TextUtils.equals(packageName, AppPrefs.getCurrentAdProxyPkgName())) {
				return;
			}

			//2、在虚拟环境中卸载该包
			VaManager.getInstance().uninstallPackage(packageName);

			//3、从列表中移除
			VirtualAppManager.getInstance().removeByPackage(packageName);

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !isUpdate){
			// The update apk is deleted before the ignore checks, so it goes even for ignored
			// packages and the ad proxy.
			String packageName = intent.getData().getSchemeSpecificPart();
			//1、删除升级目录下对应的apk包
			UpdateUtils.deleteUpdateApk(packageName);

			if (VirtualAppManager.isTalrobexPackage(packageName)) {
				return;
			}
			//2、如果是广告插件，则忽略
			if (TextUtils.equals(packageName, AppPrefs.getCurrentAdProxyPkgName())) {
				return;
			}
			//3、从列表中移除
			VirtualAppManager.getInstance().removeItem(packageName);

		}

		//覆盖安装
        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && isUpdate) {

            // Any failure in this block is printed and swallowed, so the receiver still finishes
            // normally.
            try {
                String packageName = intent.getData().getSchemeSpecificPart();
                UpdateUtils.deleteUpdateApk(packageName);

                if (VirtualAppManager.isTalrobexPackage(packageName)) {
                    return;
                }

                //如果是广告插件，则忽略
                if (TextUtils.equals(packageName, AppPrefs.getCurrentAdProxyPkgName())) {
                    return;
                }
                // Only this one package gets extra handling, and nothing runs when the virtual
                // core returns no setting for it.
                if ("com.whatsapp".equals(packageName)) {
                    PackageSetting setting = VirtualCore.T().d(packageName);
                    if (setting != null && setting.d == 0) {
                        VirtualCore.T().i(packageName, -1);
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
	}
}
