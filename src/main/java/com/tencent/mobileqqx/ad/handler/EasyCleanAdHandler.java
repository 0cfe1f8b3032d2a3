/*
 * Serves recommendation items picked by RcmdAdHelper in place of network ads, mapping three insert
 * placements to slot names. obtainBanner keeps one item per slot in bannerCache and reuses it
 * while checkAdReady still accepts it, so isInsertReady, loadInsert and showInsert see the same
 * item until showInsert consumes it. Adapters and native ads are not used. renderBanner lays an
 * item out as a clickable image banner in a given container and reports show and click statistics.
 */
package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrobex.framework.utils.ScreenUtil;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.RcmdAdHelper;
import com.tencent.mobileqqx.ad.RcmdAdHelper.RcmdAdItem;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;
import com.tencent.mobileqqx.ui.activity.DualspaceInsertActivity;
import com.tencent.mobileqqx.util.AppNavigator;
import com.tencent.mobileqqx.util.BitmapUtils;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 易清理推荐广告
 */
public class EasyCleanAdHandler extends BaseAdHandler {

    /**
     * Slot name to last picked item; may hold null when a pick found nothing.
     */
    private Map<String, RcmdAdItem> bannerCache = new HashMap<>();

    /**
     * 初始化广告位置对应的广告位ID
     */
    public EasyCleanAdHandler() {
        adIds.put(AdConstants.AdPlacement.MAIN_INSERT, "maininsert");
        adIds.put(AdConstants.AdPlacement.RESUME_INSERT, "resumeinsert");
        adIds.put(AdConstants.AdPlacement.VAPP_INSERT, "vappinsert");
    }

    private RcmdAdItem obtainBanner(String adId) {
        RcmdAdItem item = bannerCache.get(adId);
        // The cached item is kept only while checkAdReady accepts its image url and package name;
        // otherwise a fresh pick, null included, replaces it.
        if (item != null && RcmdAdHelper.checkAdReady(item.imgUrl, item.pkgName, false)) {
            return item;
        }
        // 重新选取
        item = RcmdAdHelper.pickRcmdItem(adId);
        bannerCache.put(adId, item);
        return item;
    }

    @Override
    protected String getAdId() {
        return "1004";
    }

    @Override
    public BaseAdAdapter getAdapter(AdType adType, String placement, String adUnitId) {
        // The overrides below never call this, and the inherited showNative stops at isNativeReady
        // before reaching it.
        return null;
    }

    @Override
    public void showInsert(final Context context, String placement, String adUnitId) {
        // The caller's adUnitId is ignored; only the placement's preset slot counts, so with three
        // slots mapped, EXIT_INSERT, BACK_INSERT and BANNER return here.
        String resolvedId = adIds.get(placement);
        if (TextUtils.isEmpty(resolvedId)) {
            return;
        }
        RcmdAdItem item = obtainBanner(resolvedId);
        if (item != null) {
            DualspaceInsertActivity.start(context, placement, item);
            // Removing the entry makes the next ready check or show pick a new item instead of
            // repeating the one just shown.
            bannerCache.remove(resolvedId); // 用过的删掉了
        }

    }

    @Override
    public void loadInsert(Context context, String placement, String adUnitId, AdManager.LoadCallback callback) {
        String resolvedId = adIds.get(placement);
        if (TextUtils.isEmpty(resolvedId)) {
            AdManager.notifyFailed(callback);
            return;
        }
        // Loading is only picking: success means an item is available now, and it stays cached for
        // the following show.
        RcmdAdItem item = obtainBanner(resolvedId);
        if (item != null) {
            AdManager.notifySuccess(callback);
        } else {
            AdManager.notifyFailed(callback);
        }
    }

    @Override
    public void loadNative(Context context, String placement, String adUnitId, AdManager.LoadCallback callback) {
        AdManager.notifyFailed(callback);
    }

    @Override
    public boolean isInsertReady(String placement, String adUnitId) {
        String resolvedId = adIds.get(placement);
        if (TextUtils.isEmpty(resolvedId)) {
            return false;
        }
        // Not a pure query: it may pick and cache a new item as a side effect.
        RcmdAdItem item = obtainBanner(resolvedId);
        return item != null;
    }

    @Override
    public boolean isNativeReady(String placement, String adUnitId) {
        return false;
    }

    /**
     * 渲染推荐banner
     * 
     * @param parentLayout
     *            父容器
     * @param preferWidth
     *            宽度期望值
     * @param item
     *            广告item
     */
    private void renderBanner(final Context context, final ViewGroup parentLayout, int preferWidth, final RcmdAdItem item) {
        // The container is made visible and emptied before any check, so an uncached image or
        // failed bitmap leaves it visible and blank.
        parentLayout.setVisibility(View.VISIBLE);
        parentLayout.removeAllViews();
        if (!RcmdAdHelper.isImageCached(item.imgUrl)) {
            return;
        }
        // 计算banner的尺寸
        int width = preferWidth - ScreenUtil.dp2px(context, 15);
        // E.g. preferWidth 1080 px minus 15 dp (45 px at 3x density) gives width 1035; on a 2340
        // px tall screen this value is 2340 - 1035 = 1305, and width is used only here.
        int minHeight = ScreenUtil.getScreenHeight(context) - width;

        int screenWidth = ScreenUtil.getScreenWidth(context);
        // 1. 填入view
        View bannerView = LayoutInflater.from(context).inflate(R.layout.layout_banner_easyclean_recommend, parentLayout, false);
        ImageView ivBg = ((ImageView) bannerView.findViewById(R.id.iv_bg));
        Bitmap bitmap = RcmdAdHelper.loadBitmap(item.imgUrl);
        if (bitmap == null) {
            return;
        }
        // Scaling follows the full screen width, not preferWidth: a 540x400 bitmap on a 1080 px
        // wide screen gets scale 2.0 and becomes 1080x800.
        float scale = screenWidth / (float) bitmap.getWidth();  // 按屏幕宽度缩放
        Bitmap scaledBitmap = BitmapUtils.scale(bitmap, scale);
        if (scaledBitmap == null) {
            return;
        }
        ivBg.setImageBitmap(scaledBitmap);

        // minHeight acts as an upper bound: with the numbers above, min(800, 1305) gives 800.
        int height = Math.min(scaledBitmap.getHeight(), minHeight);
        LogUtil.debug("AdManager", "EasyCleanBitmap" + " bitmapHeight " + scaledBitmap.getHeight() + " maxHeight " + minHeight + " height " + height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.openAppOrStore(context, item.pkgName, item.jumpUrl);
                StatisticsManager.getInstance().sendStatistics("RECOMMEND_ADS","recommend_ads_banner_click",item.pkgName,false);
                LogUtil.debug("AdManager", "recommend_ads_banner_click");
            }
        });
        // The show statistic is sent only after the view is attached; the click listener sends its
        // click statistic after calling AppNavigator.openAppOrStore.
        parentLayout.addView(bannerView, lp);
        StatisticsManager.getInstance().sendStatistics("RECOMMEND_ADS","recommend_ads_banner_show",item.pkgName,false);
        LogUtil.debug("AdManager", "recommend_ads_banner_show");
    }

}
