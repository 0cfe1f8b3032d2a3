/*
 * Shows one interstitial ad inside a short-lived host activity. start() launches it with the
 * scene, position id and source key as extras. onCreate looks up the source's handler through
 * AdManager and asks it for the INSERT adapter of that scene and position. Missing extras or an
 * unknown source close the activity at once.
 */
package com.tencent.mobileqqx.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.handler.AdHandler;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;
import com.tencent.mobileqqx.application.SuperBoostApplication;

/**
 * 辅助弹出插屏广告的界面
 */
public class InsertAdHandlerActivity extends Activity {
    public static final String KEY_SCENE = "key_insert_scene";
    public static final String KEY_POS_ID = "key_insert_posid";
    public static final String KEY_SOURCE = "key_insert_source";

    /**
     * The Handler is created in onCreate on the main thread, so finish runs there 2000 ms after a
     * successful show.
     */
    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InsertAdHandlerActivity.this.finish();
            }
        }, 2000);
    }

    public static void start(String scene, String adPosId, String source) {
        Context context = SuperBoostApplication.getAppContext();
        Intent intent = new Intent(context, InsertAdHandlerActivity.class);
        intent.putExtra(KEY_SCENE, scene);
        intent.putExtra(KEY_POS_ID, adPosId);
        intent.putExtra(KEY_SOURCE, source);
        // NEW_TASK is required because the application context, not an activity, starts it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String scene = intent.getStringExtra(KEY_SCENE);
        String posId = intent.getStringExtra(KEY_POS_ID);
        String source = intent.getStringExtra(KEY_SOURCE);

        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posId) || TextUtils.isEmpty(source)) {
            finish();
            return;
        }
        AdHandler adHandler = AdManager.getInstance().getAdSource(source);
        if (adHandler == null) {
            finish();
            return;
        }
        BaseAdAdapter adapter = adHandler.getAdapter(AdType.INSERT, scene, posId);
        // This activity is passed to show as the host. A null adapter or a false result closes it
        // immediately.
        if (adapter != null && adapter.show(this)) {
            finishDelayed(); // 展示成功后延时关闭
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Any pause finishes the host, whatever covers it, so it does not linger behind another
        // screen.
        super.onPause();
        finish();
    }
}
