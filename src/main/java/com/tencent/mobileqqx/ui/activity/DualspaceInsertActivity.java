/*
 * Shows a full-screen recommendation image for one ad scene and package, then either opens that
 * app or its store page, or just closes. start() packs an ad item into extras and records the show
 * times. onCreate reads those extras before it inflates, injects views and calls showAd. onDestroy
 * reports the close to FreeTrialActivity on every exit, including when the image fails to load.
 */
package com.tencent.mobileqqx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.RcmdAdHelper;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.util.AppNavigator;
import com.tencent.mobileqqx.util.inject.InjectView;
import com.tencent.mobileqqx.util.inject.ViewInjector;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class DualspaceInsertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by start() and onCreate, which must use the same key for each field.
     */
    private final static String AD_SCENE_EXTRA = "key_ad_scene";
    private final static String PKG_NAME_EXTRA = "key_pkg_name";
    private final static String JUMP_URL_EXTRA = "key_jump_url";
    private final static String IMG_URL_EXTRA = "key_img_url";

    private String adScene;
    private String pkgName;
    private String jumpUrl;
    private String imgUrl;

    @InjectView(R.id.iv_bg)
    ImageView backgroundView;
    @InjectView(R.id.btn_ad)
    Button adButton;
    @InjectView(R.id.iv_easy_clean_close)
    ImageView closeButton;

    /**
     * Listeners are attached before the image check; if the bitmap is null the activity finishes
     * at once and no show statistic is sent.
     */
    private void showAd() {
        adButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        Bitmap bitmapImg = RcmdAdHelper.loadBitmap(imgUrl);
        if (bitmapImg == null) {
            finish();
            return;
        }
        backgroundView.setImageBitmap(bitmapImg);
        // The event name joins the scene with an underscore, e.g. scene "home" gives
        // "insert_show_home".
        StatisticsManager.getInstance().sendStatistics("RECOMMEND_ADS", "insert_show" + '_' + adScene, pkgName, false);
    }

    public static void start(Context context, String adScene, RcmdAdHelper.RcmdAdItem rcmdAdItem) {
        Intent intent = new Intent();
        intent.setClass(context, DualspaceInsertActivity.class);
        // NEW_TASK lets a non-activity context start this; with SINGLE_TOP an instance already on
        // top is reused, and onCreate, which reads the extras, does not run again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(AD_SCENE_EXTRA, adScene);
        intent.putExtra(PKG_NAME_EXTRA, rcmdAdItem.pkgName);
        intent.putExtra(JUMP_URL_EXTRA, rcmdAdItem.jumpUrl);
        intent.putExtra(IMG_URL_EXTRA, rcmdAdItem.imgUrl);
        context.startActivity(intent);
        // Both show times are stamped right after the start request, so they are recorded even if
        // the activity later finishes because the image did not load.
        AppPrefs.setInsertAdTime(System.currentTimeMillis());
        AdConfigStore.saveLastShowTime(adScene, System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ad:
                // A click sends its statistic with the same scene suffix as the show event, then
                // leaves through finish, which also triggers the close handling in onDestroy.
                StatisticsManager.getInstance().sendStatistics("RECOMMEND_ADS", "insert_click" + '_' + adScene, pkgName, false);
                AppNavigator.openAppOrStore(this, pkgName, jumpUrl);
                finish();
                break;
            case R.id.iv_easy_clean_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Extras are null when the activity is started without start(). They must be read before
        // showAd uses them.
        adScene = getIntent().getStringExtra(AD_SCENE_EXTRA);
        pkgName = getIntent().getStringExtra(PKG_NAME_EXTRA);
        jumpUrl = getIntent().getStringExtra(JUMP_URL_EXTRA);
        imgUrl = getIntent().getStringExtra(IMG_URL_EXTRA);
        setContentView(R.layout.activity_shortcut_insert_easyclean_recommend);
        // Injection needs the layout set first and must run before showAd touches the
        // views.
        ViewInjector.inject(this);
        showAd();
    }

    @Override
    protected void onDestroy() {
        LogUtil.log("AdManager", "Ad By王五 closed");
        //部分场景可能会弹出试用
        FreeTrialActivity.handleAdClosed(adScene);
        super.onDestroy();
    }
}
