/*
 * Number-pad key that draws its own label with a private Paint, centred in both directions, on top
 * of whatever the normal button drawing produces. The label, colour and size set through this
 * class go only to that Paint, so only onDraw here ever uses them.
 */
package com.tencent.mobileqqx.applock.view.numpad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LockNumberButton extends AppCompatButton {

    private Paint paint;
    private String text;

    public LockNumberButton(Context context) {
        this(context, null);
    }

    public LockNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no label set, only the standard button drawing (its background) appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Rect rfont = new Rect();
        paint.getTextBounds(text, 0, 1, rfont);

        float txtWidth = paint.measureText(text);
        rfont.height();

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;

        // The baseline centres the full font box (top to bottom) in the view: for height 100 with
        // top -30 and bottom 10, fontHeight is 40, so the baseline is 100 - 30 - 10 = 60, which
        // puts the box between 30 and 70.
        float textBaseY =
                getHeight() - (getHeight() - fontHeight) / 2 - fontMetrics.bottom;

        canvas.drawText(text, getWidth() / 2.0F - txtWidth / 2, textBaseY, paint);
    }

    /**
     * This String overload only stores the label and does not trigger a redraw, so set it before
     * the button is first drawn.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setTextColor(int color) {
        // Colour and size go to the drawing Paint rather than the button's own text, and size is
        // taken in raw pixels with no unit conversion.
        paint.setColor(color);
    }

    @Override
    public void setTextSize(float size) {
        paint.setTextSize(size);
    }
}
