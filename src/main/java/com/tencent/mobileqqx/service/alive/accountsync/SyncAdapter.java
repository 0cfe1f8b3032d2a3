package com.tencent.mobileqqx.service.alive.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.tencent.mobileqqx.service.SuperBoostService;
import com.tencent.mobileqqx.service.alive.MainProcessPullAliveService;

/**
 * Each sync run moves no data. It only restarts the main service, tagged with SOURCE_NAME, and
 * pulls the main process alive.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    ContentResolver resolver;
    static final String SOURCE_NAME = "syncAdapter";
    public SyncAdapter(Context context,boolean autoInitialize) {
        super(context,autoInitialize);

        resolver = context.getContentResolver();
    }
    /**
     * The three-argument superclass constructor exists only from API 11. allowParallelSyncs lets
     * the framework sync several accounts at once.
     */
    @TargetApi(11)
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);

        resolver = context.getContentResolver();
    }


    /**
     * Runs on the framework's sync thread. Account, extras, authority and provider are ignored,
     * and syncResult gets no error counts, so every run is reported as a success.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient provider, SyncResult syncResult) {

        Context context = getContext();
        SuperBoostService.restartService(context, SOURCE_NAME);
        MainProcessPullAliveService.pullAlive(context);
    }
}
