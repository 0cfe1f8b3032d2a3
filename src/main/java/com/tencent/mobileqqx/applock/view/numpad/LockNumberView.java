/*
 * Builds a PIN pad: a row of progress dots above four rows of three keys. Keys 1 to 9 are followed
 * by a bottom row of clear, 0 and delete. Both the dots and the keys are created in
 * onFinishInflate, so the view must come from XML inflation before input or refresh methods run.
 * Each key press updates inputCount, repaints the dots from it and reports to the NumPadListener.
 * showInputError or lockInput block further presses until resetInput restores input and an empty
 * dot row.
 */
package com.tencent.mobileqqx.applock.view.numpad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.talrobex.framework.utils.ScreenUtil;

public class LockNumberView extends LinearLayout implements View.OnClickListener {
    /**
     * Four rows of COLUMN_COUNT keys give key indices 0 to 11, which createKeyView maps to key
     * types.
     */
    private static final int ROW_COUNT = 4;
    private static final int DOT_STATE_NORMAL = 1;
    private static final int DOT_STATE_CHECKED = 2;
    private static final int DOT_STATE_ERROR = 3;
    private static final int CLEAR_KEY_INDEX = 9;
    private static final int ZERO_KEY_INDEX = 10;
    private static final int DELETE_KEY_INDEX = 11;
    private static final String TAG_DELETE = "tag_delete";
    private static final String TAG_CLEAR = "tag_clear";
    /**
     * Optional; every callback site checks it for null, so presses with no listener only update
     * the dots.
     */
    private NumPadListener listener;
    private boolean showBorder;
    @ColorInt
    private int textColor;
    private float textSize;
    private Drawable deleteBackground;
    private Drawable deleteIcon;
    private Drawable clearBackground;
    private Drawable clearIcon;
    private Typeface typeface;
    /**
     * Set by showInputError and lockInput and cleared only by resetInput; while true, onClick
     * ignores every key.
     */
    private boolean inputLocked;
    private boolean hapticEnabled = true;
    private int itemSize;
    /**
     * Number of dots shown as filled, kept between 0 and pinLength by the click handling.
     */
    private int inputCount;
    /**
     * Both the number of dots and the cap on inputCount.
     */
    private int pinLength;
    private LinearLayout dotsContainer;

    public LockNumberView(Context context) {
        this(context, null);
    }

    public LockNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        readAttributes(context, attrs);
        // Read after the attributes, from the app-lock config's maxAttempts field, and fixed for
        // the life of the view.
        pinLength = AppLockManager.getInstance().getConfig().maxAttempts;
    }

    /**
     * Index 9 becomes clear, index 11 becomes delete, and every other index becomes a digit key.
     */
    private View createKeyView(int index) {
        if (index == CLEAR_KEY_INDEX) {
            return createClearButton();
        } else if (index == DELETE_KEY_INDEX) {
            return createDeleteButton();
        }

        return createDigitButton(index);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by styleable index, and every attribute missing from XML falls back to a
        // resource default below.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.LockNumberView);
        showBorder = attributes.getBoolean(8,
                false);
        textColor =
                attributes.getColor(6, ResourcesCompat.getColor(
                        getResources(), R.color.color_lock_number_item_text, null));

        // Text size is read in pixels and later passed straight to the key Paint, which uses it
        // without conversion.
        textSize = attributes.getDimensionPixelOffset(
                7,
                getResources().getDimensionPixelOffset(R.dimen.lock_number_text_size));

        itemSize =
                attributes.getDimensionPixelOffset(5,
                        getResources().getDimensionPixelOffset(R.dimen.lock_number_size));

        deleteBackground = attributes.getDrawable(
                3);
        deleteIcon = attributes.getDrawable(4);

        clearBackground = attributes.getDrawable(
                1);
        clearIcon = attributes.getDrawable(2);

        if (deleteBackground == null) {
            deleteBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.lock_number_item_bg,
                    null);
        }

        if (clearBackground == null) {
            clearBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.lock_number_item_bg,
                    null);
        }

        if (deleteIcon == null) {
            deleteIcon =
                    ResourcesCompat.getDrawable(getResources(), R.drawable.lock_number_item_delete_src,
                            null);
        }

        if (clearIcon == null) {
            clearIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.lock_number_item_clear_src,
                    null);
        }

        // The TypedArray must be recycled only after every value and drawable above has been read
        // from it.
        attributes.recycle();
    }

    private void performKeyFeedback(View view) {
        if (hapticEnabled) {
            //VIRTUAL_KEY 按键feedback，忽略控件与全局的反馈设置
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    /**
     * Does nothing unless the dot row exists with exactly pinLength dots. With pinLength 4 and
     * inputCount 2, the first two dots are checked and the last two normal; showError paints all
     * four as errors, whatever the count.
     */
    private void refreshDots(boolean showError) {
        int dotsCount = dotsContainer.getChildCount();
        if (dotsCount != pinLength) {
            return;
        }
        for (int i = 0; i < dotsCount; i++) {
            ImageView iv = (ImageView) dotsContainer.getChildAt(i);
            boolean checked = inputCount > i;
            Drawable drawable =
                    showError ? getDotDrawable(DOT_STATE_ERROR) :
                            checked ? getDotDrawable(DOT_STATE_CHECKED) :
                                    getDotDrawable(DOT_STATE_NORMAL);
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.JELLY_BEAN) {
                iv.setBackground(drawable);
            } else {
                iv.setBackgroundDrawable(drawable);
            }
        }
    }

    private Button createDigitButton(int index) {
        LockNumberButton button = new LockNumberButton(getContext());
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(getItemBackground());
        } else {
            button.setBackgroundDrawable(getItemBackground());
        }

        button.setTextSize(textSize);
        if (typeface != null) {
            button.setTypeface(typeface);
        }
        button.setTextColor(textColor);
        // Index 10 is the 0 key, and the others show index + 1, so index 4 shows "5". The same
        // string is the tag that onClick parses back to a number.
        String value = index != ZERO_KEY_INDEX ? String.valueOf(index + 1) : "0";
        button.setIncludeFontPadding(false);
        button.setText(value);
        button.setTag(value);

        return button;
    }

    private Drawable getDotDrawable(int state) {
        // Any state other than the three constants falls back to the normal dot.
        int res = R.drawable.lock_number_dot_normal;
        switch (state) {
            case DOT_STATE_NORMAL:
                res = R.drawable.lock_number_dot_normal;
                break;
            case DOT_STATE_CHECKED:
                res = R.drawable.lock_number_dot_checked;
                break;
            case DOT_STATE_ERROR:
                res = R.drawable.lock_number_dot_error;
                break;
        }

        return ResourcesCompat.getDrawable(getResources(), res, null);
    }

    private ImageButton createClearButton() {
        ImageButton button = new ImageButton(getContext());
        // Clear and delete keys are told apart from digit keys by being ImageButtons, and from
        // each other by their tags.
        button.setBackgroundDrawable(clearBackground);
        button.setImageDrawable(clearIcon);
        button.setTag(TAG_CLEAR);
        return button;
    }

    private ImageButton createDeleteButton() {
        ImageButton button = new ImageButton(getContext());
        button.setBackgroundDrawable(deleteBackground);
        button.setImageDrawable(deleteIcon);
        button.setTag(TAG_DELETE);
        return button;
    }

    private void initDotsRow() {
        dotsContainer = new LinearLayout(getContext());
        dotsContainer.setGravity(Gravity.CENTER);
        dotsContainer.setOrientation(HORIZONTAL);
        for (int i = 0; i < pinLength; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setClickable(false);
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.JELLY_BEAN) {
                iv.setBackground(getDotDrawable(DOT_STATE_NORMAL));
            } else {
                iv.setBackgroundDrawable(getDotDrawable(DOT_STATE_NORMAL));
            }
            // Each dot is a 16dp square with 7dp of margin on each side, so each one takes 30dp of
            // row width.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ScreenUtil.dp2px(getContext(), 16), ScreenUtil.dp2px(getContext(), 16));
            params.leftMargin = ScreenUtil.dp2px(getContext(), 7);
            params.rightMargin = ScreenUtil.dp2px(getContext(), 7);
            dotsContainer.addView(iv, params);
        }
        LayoutParams params =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ScreenUtil.dp2px(getContext(), 20);
        addView(dotsContainer, params);
    }

    private void initKeyRows() {
        for (int rowIndex = 0; rowIndex < ROW_COUNT; rowIndex++) {
            LockNumberRowLayout rowLayout = new LockNumberRowLayout(getContext());
            rowLayout.setItemSize(itemSize);
            for (int colIndex = 0; colIndex < LockNumberRowLayout.COLUMN_COUNT;
                 colIndex++) {
                int index = rowIndex * LockNumberRowLayout.COLUMN_COUNT + colIndex;
                View view = createKeyView(index);
                view.setOnClickListener(this);
                // LinearLayout.LayoutParams are used because the row measures children with
                // margins, while the row itself places each key at itemSize regardless.
                rowLayout.addView(view,
                        new LinearLayout.LayoutParams(itemSize, itemSize));
            }
            addView(rowLayout,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
        }
    }

    private Drawable getItemBackground() {
        return ResourcesCompat.getDrawable(getResources(), R.drawable.lock_number_item_bg, null);
    }

    /**
     * 输入错误
     */
    public void showInputError() {
        // Repaints every dot in the error state and blocks presses until resetInput.
        inputLocked = true;
        refreshDots(true);
    }

    /**
     * 锁定输入
     */
    public void lockInput() {
        // Blocks presses without repainting the dots.
        inputLocked = true;
    }

    /**
     * 进行下一个输入
     */
    public void resetInput() {
        // Clears the lock and the count together, so the dots go back to all-normal.
        inputLocked = false;
        inputCount = 0;
        refreshDots(false);
    }

    public NumPadListener getOnNumPadListener() {
        return listener;
    }

    @Override
    public void onClick(View view) {
        if (inputLocked) {
            return;
        }

        Object tag = view.getTag();
        // Only views carrying a String tag, which are the keys built here, are handled.
        if (tag == null || !(tag instanceof String)) {
            return;
        }

        String text = (String) tag;
        if (view instanceof ImageButton) {
            performKeyFeedback(view);
            if (TAG_CLEAR.equals(text)) {
                inputCount = 0;
                refreshDots(false);
                if (listener != null) {
                    listener.onClear();
                }
            } else if (TAG_DELETE.equals(text)) {
                // Delete floors the count at zero, but onDelete still fires when nothing was
                // entered.
                inputCount = Math.max(inputCount - 1, 0);
                refreshDots(false);
                if (listener != null) {
                    listener.onDelete();
                }
            }
        } else if (view instanceof Button) {
            performKeyFeedback(view);
            // The digit tag is always one of "0" to "9", so parsing succeeds for every key built
            // here.
            int value = Integer.valueOf(text);
            // The count stops at pinLength, but onNumberInput still fires for presses beyond it,
            // so the listener sees every digit.
            inputCount = Math.min(inputCount + 1, pinLength);
            refreshDots(false);
            if (listener != null) {
                listener.onNumberInput(value);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The dots are added first so they sit above the key rows in this vertical layout.
        initDotsRow();
        initKeyRows();
    }

    public void setOnNumPadListener(NumPadListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        hapticEnabled = enabled;
    }

    public interface NumPadListener {
        void onNumberInput(int number);

        void onClear();

        void onDelete();
    }
}
