/*
 * A settings row whose right icon works as an on/off switch, with the icon's selected state as the
 * checked value. A tap on that icon reports the new value to an OnSwitchListener. Unless
 * setSwitchAuto(false) was called, the tap also flips the selection; otherwise the caller must
 * apply the value with setChecked.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mobileqqx.R;

/**
 * {@linkplain #setChecked} 自动管理 Checked 状态
 * {@linkplain #setSwitchAuto} 默认为 true，false 时手动调用
 *
 */
public class ItemSettingSwitcher extends ItemSettingView implements View.OnClickListener {
    private OnSwitchListener switchListener;
    private boolean autoSwitch = true;

    public ItemSettingSwitcher(Context context) {
        super(context);
    }

    public ItemSettingSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemSettingSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the ItemSettingView constructor, so the switch icon and fixed description set here
     * replace any icon and description read from XML.
     */
    @Override
    protected void initAttributes(final Context context, final AttributeSet attrs) {
        super.initAttributes(context, attrs);

        //设置为以开关的形式出现
        setRightIcon(R.drawable.selector_switch_pw);
        setDesc(R.string.item_lock_mode_at_screen_off);
        rightIconView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rightIconView) {
            if (null != switchListener) {
                // The listener receives the opposite of the current selection, before that
                // selection is flipped.
                switchListener.onSwitchChanged(this, !rightIconView.isSelected());
            }
            if (autoSwitch) {
                rightIconView.setSelected(!rightIconView.isSelected());
            }
        }
    }

    public void setChecked(boolean checked) {
        rightIconView.setSelected(checked);
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.switchListener = onSwitchListener;
    }

    public void setSwitchAuto(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public interface OnSwitchListener {
        void onSwitchChanged(ItemSettingSwitcher switcher, boolean checked);
    }

}
