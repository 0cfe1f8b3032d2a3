/*
 * Shows a six-digit verification code as a row of underlined cells drawn in place of the edit
 * text's own text, since onDraw never calls super. Each text change copies the text into code and
 * triggers a redraw. onDraw then lays out six cells from the width captured in onLayout and
 * centers one character per cell. The listener gets the code when the text reaches six characters
 * or when the keyboard's done action is pressed. Selection, long-press and context-menu actions
 * are blocked, so text cannot be selected, copied or pasted through menus.
 */
package com.tencent.mobileqqx.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.tencent.mobileqqx.R;

public class VerifyCodeEditText extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;
    private static final int LINE_WIDTH = 5;
    private int cellSpacing;
    private String code;
    private Paint textPaint;
    private Paint strokePaint;
    /**
     * Sends the current code on the done action even with fewer than six characters, and code is
     * null until the first text change. Other actions return false so default handling proceeds.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (VerifyCodeEditText.this.verifyCodeListener != null) {
                    VerifyCodeEditText.this.verifyCodeListener.onCodeComplete(VerifyCodeEditText.this.code);
                }
                return true;
            }
            return false;
        }
    };
    private VerifyCodeListener verifyCodeListener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints are created before anything can draw. The watcher and the done-action listener are
     * attached so both completion paths reach verifyCodeListener, which stays null until
     * setVerifyCodeActionListener is called.
     */
    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        disableSelection();
        setCursorVisible(false);
        addTextChangedListener(new CodeTextWatcher());
        setOnEditorActionListener(this.editorActionListener);
        // Requests focus as soon as the view is built.
        requestFocus();
    }

    /**
     * Returning false from onCreateActionMode stops the selection action mode from starting, so no
     * cut, copy or paste toolbar appears.
     */
    private void disableSelection() {
        setLongClickable(false);
        setTextIsSelectable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * strokePaint draws the cell underlines LINE_WIDTH pixels thick. textPaint is center-aligned,
     * so drawText's x is each cell's middle, at a fixed 80-pixel size.
     */
    private void initPaints() {
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(LINE_WIDTH);
        this.strokePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.color_CCCCCC, null));
        this.strokePaint.setAntiAlias(true);
        this.textPaint = new Paint();
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(80.0F);
        this.textPaint.setStrokeWidth(10.0F);
        this.textPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.color_11A1FD, null));
        this.textPaint.setAntiAlias(true);
    }

    /**
     * Clears both the editable text and the cached code, and invalidate redraws the empty cells.
     */
    public void clearCode() {
        setText("");
        this.code = "";
        invalidate();
    }

    public String getmEmailCode() {
        return this.code;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Spreads six cells of cellSpacing width with equal gaps between them. Example: a width of
        // 1300 gives cellSpacing 150 from onLayout and a gap of (1300 - 900) / 5 = 80. Cell i then
        // spans x = 230i to 230i + 150, and the last cell ends at 1300.
        int padding = (getWidth() - this.cellSpacing * 6) / (6 - 1);
        for (int i = 0; i < 6; i++) {
            // Underlines sit LINE_WIDTH above the bottom edge so the 5-pixel stroke stays inside
            // the view.
            canvas.drawLine((this.cellSpacing + padding) * i, getHeight() - LINE_WIDTH, (this.cellSpacing * (i + 1)) + (i * padding), getHeight() - LINE_WIDTH, this.strokePaint);
        }
        // With no code, only the empty underlines are drawn.
        if (TextUtils.isEmpty(this.code)) {
            return;
        }
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        // This is the offset from a cell's vertical center to the text baseline: half the font
        // height minus the descent below the baseline, which centers the glyph box in the cell.
        float baseline = ((fontMetrics.bottom - fontMetrics.top) / 2.0F) - fontMetrics.bottom;
        // Text longer than six characters draws only its first six.
        int count = Math.min(this.code.length(), 6);
        for (int i2 = 0; i2 < count; i2++) {
            // Each cell's box runs from the top of the view to just above its underline, and the
            // character is drawn at the box's center.
            Rect rect = new Rect(i2 * (this.cellSpacing + padding), 0, (this.cellSpacing * (i2 + 1)) + (i2 * padding), getHeight() - LINE_WIDTH);
            canvas.drawText(this.code.substring(i2, i2 + 1), rect.centerX(), rect.centerY() + baseline, this.textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // cellSpacing is 1.5 thirteenths of the measured width, with the integer division done
        // first, so a width of 1000 gives 76 * 1.5 = 114.
        this.cellSpacing = (int) ((getMeasuredWidth() / 13) * 1.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reports every context-menu action as handled without calling super, so cut, copy, paste and
     * select-all do nothing.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        return true;
    }

    public void setVerifyCodeActionListener(VerifyCodeListener verifyCodeListener) {
        this.verifyCodeListener = verifyCodeListener;
    }

    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Keeps code in step with the text, since onDraw and both listener paths read this
            // field rather than getText().
            VerifyCodeEditText.this.code = text.toString();
            VerifyCodeEditText.this.invalidate();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Fires only when the text is exactly six characters long, so any edit that leaves six
            // characters fires again, including deleting back from seven.
            if (!TextUtils.isEmpty(VerifyCodeEditText.this.code) && VerifyCodeEditText.this.code.length() == 6 && VerifyCodeEditText.this.verifyCodeListener != null) {
                VerifyCodeEditText.this.verifyCodeListener.onCodeComplete(VerifyCodeEditText.this.code);
            }
        }
    }

    public interface VerifyCodeListener {
        void onCodeComplete(String str);
    }
}
