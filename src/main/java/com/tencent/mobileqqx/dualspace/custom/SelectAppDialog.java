/*
 * Full-screen dialog, anchored to the bottom, that shows a grid of apps to tick and hands the
 * ticked ones to an OnSelectListener. Callers fill it through setAppList, which pre-ticks the
 * first app, and then show it. The adapter reports every tick change, so the title can keep a
 * checked-of-total count. If anything is ticked, OK passes those apps to the listener and swaps
 * the buttons for a spinning clone tip while the dialog stays open. The dismiss listener stops the
 * spin and hides the tip. A separate loading spinner runs between showLoading and hideLoading.
 */
package com.tencent.mobileqqx.dualspace.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.dualspace.adapter.CloneAppAdapter;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.util.CollectionUtils;
import com.tencent.mobileqqx.util.inject.InjectView;
import com.tencent.mobileqqx.util.inject.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 应用选择弹窗
 */

public class SelectAppDialog extends Dialog {

    @InjectView(R.id.grid)
    GridView gridView;
    @InjectView(R.id.btn_ok)
    Button btnOk;
    @InjectView(R.id.btn_cancel)
    Button btnCancel;
    @InjectView(R.id.tv_title)
    TextView titleText;

    @InjectView(R.id.ll_clone_tips)
    View cloneTipsLayout;
    @InjectView(R.id.tv_clone_tips)
    TextView cloneTipsText;
    @InjectView(R.id.iv_circle)
    ImageView circleImage;
    @InjectView(R.id.ll_btn_group)
    View buttonGroup;
    @InjectView(R.id.iv_loading)
    ImageView loadingImage;

    private CloneAppAdapter adapter;

    OnSelectListener selectListener;

    /**
     * 应用列表
     */
    private List<AppItemModel> appList = new ArrayList<>();
    private boolean cloning = false;

    /**
     * checkedCount drives the title. totalCount is reset from appList.size() in updateTitle and
     * lowered by removeItems.
     */
    private int checkedCount = 0;
    private int totalCount = 0;

    /**
     * 弹窗关闭时隐藏克隆提示及动画
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            hideCloneTips();
        }
    };

    public SelectAppDialog(Context context) {
        super(context, R.style.select_app_dialog);
        setupViews(context);
    }

    public SelectAppDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupViews(context);
    }

    protected SelectAppDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupViews(context);
    }

    /**
     * Called from every constructor after super. The content view is set and the views are
     * injected before any annotated field is used. The window attributes are then widened to match
     * the parent on both axes.
     */
    private void setupViews(Context context) {
        setContentView(R.layout.dialog_select_app);
        ViewInjector.inject(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        adapter = new CloneAppAdapter(context, appList);
        gridView.setAdapter(adapter);
        adapter.setOnCountChangeListener(new CloneAppAdapter.OnCountChangeListener() {
            @Override
            public void onCountChange(boolean checked, int total) {
                // Moves the count by one for each tick or untick and clamps it at zero, so
                // unticking at 0 would give -1 and is stored as 0. The total shown here comes from
                // the adapter, not from totalCount.
                checkedCount  = checked ? ++checkedCount : --checkedCount;
                checkedCount =  checkedCount < 0 ? 0 : checkedCount;
                titleText.setText(getContext().getString(R.string.add_app_to_shortcut, checkedCount,total));
            }
        });
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the adapter's cloning flag before handing items over; show() clears it
                // again.
                adapter.cloning = true;
                List<AppItemModel> addedList = new ArrayList<>();
                List<AppItemModel> removedList = new ArrayList<>();
                // Collects the ticked apps in list order and clears isNeedDown on each one.
                for (AppItemModel app : appList) {
                    if (app.checked) {
                        app.isNeedDown = false;
                        addedList.add(app);
                    }
                }
                addedList.addAll(removedList);
                // With nothing ticked, OK just closes the dialog.
                if (CollectionUtils.isEmpty(addedList)) {
                    dismiss();
                    return;
                }
                cloneTipsText.setText(SuperBoostApplication.getInstance().getString(R.string.cloning_application));
                if (!CollectionUtils.isEmpty(addedList)) {
                    // The listener receives the batch. The buttons become INVISIBLE rather than
                    // GONE, so their space stays and the layout does not jump while the tip spins.
                    removeItems(addedList);
                    showCloneTips();
                    buttonGroup.setVisibility(View.INVISIBLE);
                }
            }
        });
        setOnDismissListener(dismissListener);
    }

    /**
     * Subtracts the batch size from both counts and forwards the list. For example, 3 ticked of 10
     * becomes 0 of 7. With no listener set, nothing changes at all.
     */
    private void removeItems(List<AppItemModel> removeList) {
        if(selectListener!=null){
            checkedCount = checkedCount-removeList.size();
            totalCount = totalCount-removeList.size();
            selectListener.onSelect(removeList);
        }
    }

    @NonNull
    private Animation createRotateAnimation() {
        // Turns one full circle per second about the view's centre at constant speed and repeats
        // until clearAnimation is called.
        Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        return anim;
    }

    private void showButtonGroup() {
        cloneTipsLayout.setVisibility(View.GONE);
        buttonGroup.setVisibility(View.VISIBLE);
    }

    /**
     * 显示克隆提示（显示动画）
     */
    private void showCloneTips() {
        cloneTipsLayout.setVisibility(View.VISIBLE);
        Animation anim = createRotateAnimation();
        circleImage.startAnimation(anim);
    }

    /**
     * 隐藏克隆提示（隐藏动画）
     */
    private void hideCloneTips() {
        // Null checks keep dismissal from failing on an unbound view.
        if (circleImage != null) {
            circleImage.clearAnimation();
        }
        if (cloneTipsLayout != null) {
            cloneTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     *  更新头部显示,(TextView)
     */
    private void updateTitle(){
        // Recounts the total from the list; five apps with the first pre-ticked format the title
        // with 1 and 5.
        totalCount = appList == null ? 0 :appList.size();
        titleText.setText(getContext().getString(R.string.add_app_to_shortcut, checkedCount,totalCount));
    }

    /**
     * 设置点击回调事件（点击添加按钮，并将勾选的App传递过去）
     */
    public void setOnSelectListener(OnSelectListener listener){
        this.selectListener = listener;
    }

    /**
     * 选择完成回调
     */
    public interface OnSelectListener{
        void onSelect(List<AppItemModel> addedList);
    }

    public void setTipsText(String tips){
        cloneTipsText.setText(tips);
    }

    /**
     * 设置应用列表
     */
    public void setAppList(List<AppItemModel> list) {
        // The list must not be null. The entries are copied by reference, so ticking the first app
        // changes the caller's own model. The count becomes 1, or 0 for an empty list, and the
        // buttons are restored in case an earlier clone left the tip showing.
        this.appList.clear();
        this.appList.addAll(list);
        checkedCount=0;
        showButtonGroup();
        if(appList.size()>0 ){
            appList.get(0).checked = true;
            checkedCount = 1;
        }
        adapter.setItems(appList);
        updateTitle();
    }

    /**
     * 设置正在克隆中..
     */
    public void setCloning(boolean cloning) {
        this.cloning = cloning;
    }

    /**
     * 是否正在克隆中
     */
    public boolean isCloning() {
        return cloning;
    }

    /**
     * Sets the image and starts an endless rotation; hideLoading clears it.
     */
    public void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.drawable.loading);
        loadingImage.startAnimation(createRotateAnimation());
    }

    public void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // After the window shows, resets the adapter's cloning flag set by OK and recomputes the
        // title from the current list.
        super.show();
        adapter.cloning = false;
        updateTitle();
    }
}
