/*
 * A launcher grid cell that shows an app's icon, name and a corner number, or an add tile when the
 * bound model is the add symbol. setData reads the AppItemModel and picks one of three looks. The
 * first is the add tile. The second is a dimmed icon with the VIP corner, used when
 * VirtualAppManager says the app cannot be launched. The third is a normal icon showing either the
 * recommend badge or the corner number. setData also records in the plus_sign_tag view tag whether
 * the cell is the add tile.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.base.DeviceInfo;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

public class LauncherItemView extends LinearLayout {
    private ImageView appIconView;
    private ImageView vipCornerView;
    private ImageView recommendIconView;
    private TextView appNameView;
    private CornerNumView cornerNumView;
    private RelativeLayout appIconLayout;

    private AppItemModel model;


    public LauncherItemView(Context context) {
        this(context, null);
    }

    public LauncherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.new_device_rcmd_gird_item, this, true);
        appIconView = (ImageView) view.findViewById(R.id.iv_appicon);
        vipCornerView = view.findViewById(R.id.corner_vip);
        // The VIP corner drawable is chosen once here, by DeviceInfo.checkFeatureEnabled(), not
        // again on each setData.
        vipCornerView.setImageDrawable(DeviceInfo.checkFeatureEnabled() ? ContextCompat.getDrawable(getContext(), R.drawable.ic_corner_vip_reverse) : ContextCompat.getDrawable(getContext(), R.drawable.ic_corner_vip));
        recommendIconView = view.findViewById(R.id.iv_recommend);
        appNameView = (TextView) view.findViewById(R.id.tv_appname);
        cornerNumView = (CornerNumView) view.findViewById(R.id.corner_num);
        appIconLayout = view.findViewById(R.id.layout_icon);
    }


    /**
     * 返回应用图标布局
     */
    public RelativeLayout getAppIconLayout() {
        return appIconLayout;
    }

    /**
     * 返回应用图标View
     */
    public ImageView getAppIconView() {
        return appIconView;
    }

    /**
     * 返回 应用名称View
     */
    public TextView getAppNameView() {
        return appNameView;
    }

    public AppItemModel getModel() {
        return model;
    }

    /**
     * 设置关联的AppItemModel
     *
     * @param model AppItemModel
     */
    public void setData(AppItemModel model) {
        // A null model is ignored, leaving the previous model and display as they were.
        if (null == model)
            return;

        this.model = model;

        if (model.isAddSymbol) {
            appIconView.setImageResource(R.drawable.ic_add_folder);
            // INVISIBLE rather than GONE keeps the space of the name line.
            appNameView.setVisibility(View.INVISIBLE);
            cornerNumView.setVisibility(GONE);
            appIconView.setAlpha(1.f);
            vipCornerView.setVisibility(GONE);
            recommendIconView.setVisibility(GONE);
            this.setTag(R.id.plus_sign_tag, true);
        } else {
            this.setTag(R.id.plus_sign_tag, false);
            appIconView.setImageDrawable(model.getLogoDrawable());
            appNameView.setText(model.getAlias());
            appNameView.setVisibility(View.VISIBLE);
            cornerNumView.setNum(String.valueOf(model.getShowUid()));
            if (!VirtualAppManager.getInstance().canLaunchApp(model.pkgName, model.userId)) {
                // This branch leaves the recommend icon and corner number at whatever visibility
                // they already had.
                appIconView.setAlpha(0.45f);
                vipCornerView.setVisibility(VISIBLE);
            } else {
                // The recommend badge shows only when the model is recommended and
                // VirtualCore.T().g(model.pkgName) is false. The corner number is shown exactly
                // when the badge is not, so only one of the two appears.
                recommendIconView.setVisibility(VirtualCore.T().g(model.pkgName) || !model.isRecommend ? GONE : VISIBLE);
                cornerNumView.setVisibility(recommendIconView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                appIconView.setAlpha(1.f);
                vipCornerView.setVisibility(GONE);
            }
        }
    }
}
