/*
 * Draws a corner-mark drawable over the whole view with a white number on it. Which drawable is
 * used, and where the number sits, depends on DeviceInfo.checkFeatureEnabled, read once in
 * initResources and again on each draw. onMeasure sizes the view from its suggested minimum size
 * under the parent's measure spec. setNum must be called before the first draw, since onDraw reads
 * the number's length.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.base.DeviceInfo;

/**
 * 角标数字视图
 */
public class CornerNumView
        extends View
{
    private String mNum;
    private Paint  mTextPaint;
    private Drawable mBackground;
    private Rect mTextBounds;

    public CornerNumView(Context context)
    {
        this(context, null);
    }

    public CornerNumView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CornerNumView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initResources(context);
    }

    /**
     * AT_MOST gives the smaller of the wanted size and the limit, EXACTLY gives the spec size, and
     * any other mode gives the wanted size. For example, wanted 40 under AT_MOST 30 gives 30.
     */
    private static int measureDimension(int size, int measureSpec)
    {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size1 = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.AT_MOST)
        {
            if (mode == MeasureSpec.EXACTLY)
            {
                result = size1;
            }
            else
            {
                result = size;
            }
        }
        else
        {
            result = Math.min(size, size1);
        }
        return result;
    }

    private void initResources(Context context)
    {
        if (DeviceInfo.checkFeatureEnabled())
        {
            mBackground = ContextCompat.getDrawable(context, R.drawable.ic_corner_mark_reverse);
        }
        else
        {
            mBackground = ContextCompat.getDrawable(context, R.drawable.ic_corner_mark);
        }
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.corner_num_view_text_size));
        mTextBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        mBackground.setBounds(0, 0, getWidth(), getHeight());
        mBackground.draw(canvas);
        // The measured text width is used to centre the number in a fixed-width slot.
        mTextPaint.getTextBounds(mNum, 0, mNum.length(), mTextBounds);
        int widthText = mTextBounds.width();

        int padding;
        if (DeviceInfo.checkFeatureEnabled())
        {
            // Here the slot is placed at the right edge. For example, width 60, slot 30 and text
            // 10 give 60 - 10 - 10 = 40, so the text spans 40 to 50 inside the slot from 30 to 60.
            padding = getWidth() - (getResources().getDimensionPixelSize(R.dimen.corner_num_view_text_width_reverse) - widthText) / 2 - widthText;
        }
        else
        {
            // Here the slot starts at the left edge; slot 30 and text 10 give x = 10, so the text
            // spans 10 to 20.
            padding = (getResources().getDimensionPixelSize(R.dimen.corner_num_view_text_width) - widthText) / 2;
        }
        int b = getResources().getDimensionPixelSize(R.dimen.corner_num_view_text_bottom_margin);
        // The baseline sits a fixed dimension above the bottom edge.
        canvas.drawText(mNum, padding, getHeight() - b, mTextPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void setNum(String num)
    {
        mNum = num;
        invalidate();
    }
}
