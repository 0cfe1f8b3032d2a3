/*
 * Hosts a single interstitial ad, then closes itself. start() launches it in a new task with the
 * scene, position id and source as extras. onCreate shows the cached wallpaper or a default colour
 * behind a loading view, then checks the extras and asks AdManager for the handler for that
 * source. If the insert is ready, the ad is shown after 1 second and the activity finishes 2
 * seconds later; otherwise it finishes at once. Any pause also finishes it.
 */
package com.tencent.mobileqqx.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.handler.AdHandler;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.appcontrol.WallpaperCache;

public class MainInsertAdHandlerActivity extends AppCompatActivity {
    public static final String SCENE_EXTRA = "key_insert_scene";
    public static final String POSID_EXTRA = "key_insert_posid";
    public static final String SOURCE_EXTRA = "key_insert_source";



    /**
     * Assigned in onCreate before setupBackground runs, which is required because both background
     * paths call showLoading on it.
     */
    LinearLayout loadingLayout;

    /**
     * 展示初始化中loading
     */
    private void showLoadingView() {
        showLoading();
    }

    /**
     * 2秒后finish自身
     */
    private void finishDelayed() {
        // A Handler made without a looper binds to the calling thread's looper, which is the main
        // thread here. finish() runs 2000 ms after the ad's show call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000L);
    }

    private void setupBackground() {
        // The cached wallpaper is used only if the cache reports loaded and the bitmap is
        // non-null; otherwise the default colour is used.
        if (WallpaperCache.getInstance().loaded) {
            Bitmap bitmap = WallpaperCache.getInstance().getCachedBitmap();
            if (bitmap != null) {
                setBitmapBackground(bitmap);
            } else {
                setDefaultBackground();
            }
        } else {
            setDefaultBackground();
        }
    }

    private void setDefaultBackground() {
        View view = findViewById(android.R.id.content);
        // Without a content view, no background is set and the loading view is not shown.
        if (view == null) return;
        // 使用默认的加载背景色
        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_default_loading_bg, null));
        showLoadingView();
    }

    private void setBitmapBackground(Bitmap bitmap) {
        View view = findViewById(android.R.id.content);
        if (view == null) return;
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new BitmapDrawable(getResources(), bitmap));
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
        showLoadingView();
    }

    public static void start(String scene, String posId, String source) {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; without it,
        // startActivity from a non-activity context throws.
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), MainInsertAdHandlerActivity.class);
        intent.putExtra(SCENE_EXTRA, scene);
        intent.putExtra(POSID_EXTRA, posId);
        intent.putExtra(SOURCE_EXTRA, source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window picks it up.
        setTheme(R.style.AppTheme_Main);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_insert_ad_handler);

        loadingLayout = findViewById(R.id.layout_init_loading);

        // The background and loading view are set up before the extras are checked, so they appear
        // even when the activity closes straight away.
        setupBackground();
        Intent intent = getIntent();
        String scene = intent.getStringExtra(SCENE_EXTRA);
        String posId = intent.getStringExtra(POSID_EXTRA);
        String source = intent.getStringExtra(SOURCE_EXTRA);
        // If any of the three extras is missing or empty, the activity closes without showing
        // anything.
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posId) || TextUtils.isEmpty(source)) {
            finish();
            return;
        }
        AdHandler adHandler = AdManager.getInstance().getAdSource(source);
        // A missing handler or an insert that is not ready also closes the activity at once.
        if (adHandler != null && adHandler.isInsertReady(scene, posId)) {
            // 延迟1秒展示插屏广告
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onPause may already have finished the activity during the 1-second wait; in
                    // that case the ad is not shown.
                    if (isFinishing()) return;
                    adHandler.getAdapter(AdType.INSERT, scene, posId).show(MainInsertAdHandlerActivity.this);
                    finishDelayed();
                }
            }, 1000L);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including one caused by another screen coming on top, finishes this activity,
        // so it never lingers behind.
        finish();
    }


}
