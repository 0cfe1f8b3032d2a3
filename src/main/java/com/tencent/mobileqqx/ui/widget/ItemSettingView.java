/*
 * A settings row built from an inflated layout, with a title, an optional description and a
 * right-side icon, filled from XML attributes or through the setters. Every constructor leads to
 * the three-argument one, which calls the overridable initAttributes. Subclasses can therefore add
 * their own setup after calling super.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.tencent.mobileqqx.R;

/**
 * 设置条目样式统一封装
 *
 */
public class ItemSettingView extends RelativeLayout {
    /**
     * Protected so subclasses such as ItemSettingSwitcher can use them; initAttributes assigns
     * them during construction.
     */
    protected TextView titleView;
    protected TextView descView;
    protected ImageView rightIconView;

    public ItemSettingView(Context context) {
        this(context, null);
    }

    public ItemSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    protected void initAttributes(final Context context, final AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_item_setting, this);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        rightIconView = findViewById(R.id.iv_right);

        if (attrs != null) {
            // Reads the ItemSettingView styleable by index, using 1 as the title, 0 as the
            // description and 2 as the right icon, then recycles the array.
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ItemSettingView);
            setTitle(t.getString(1));
            setDesc(t.getString(0));
            setRightIcon(t.getDrawable(2));
            t.recycle();
        }
    }

    public void setDesc(@StringRes int resId) {
        // getText keeps any styling in the string resource.
        setDesc(getContext().getResources().getText(resId));
    }

    public void setDesc(CharSequence sequence) {
        // Null or empty text hides the description line entirely (GONE), so it takes no space.
        if (TextUtils.isEmpty(sequence)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(sequence);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the title colour reflects the enabled state; the description and icon keep theirs.
        if (enabled) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_CCCCCC));
        }
    }

    public void setRightIcon(@DrawableRes int resId) {
        setRightIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setRightIcon(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getContext().getResources().getText(resId));
    }

    public void setTitle(CharSequence sequence) {
        titleView.setText(sequence);
    }

}
