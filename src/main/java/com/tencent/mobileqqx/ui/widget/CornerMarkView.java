/*
 * Draws a diagonal band across one corner of a square area and lays text along it. Attributes are
 * read in the constructor before the paints are built, so the paints start with the parsed colours
 * and size; the setters then change a paint or the text and invalidate. radius comes from
 * onSizeChanged as half the shorter side. onDraw clamps cornerSize to radius, turns the band into
 * the chosen corner, then moves to the centre and turns by 90 degrees times cornerPosition plus 45
 * to align the text, flipping it for positions 1 and 2.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tencent.mobileqqx.R;

/**
 * 角标视图
 */
public class CornerMarkView extends View
{
    //标志所在的位置
    private int cornerPosition;
    /**
     * A value of -1 means no margin was given, and onDraw then centres the text inside the band.
     */
    private int textMargin;
    //标志的大小
    private int cornerSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    private int textSize   = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    private int textColor  = Color.WHITE;   //文字颜色
    private int bgColor    = Color.RED;     //背景色

    private String    text; //显示的文本
    private Path      path;

    private TextPaint textPaint;
    private Paint     bgPaint;
    /**
     * Zero until the first onSizeChanged.
     */
    private int       radius;


    public CornerMarkView(Context context)
    {
        this(context, null);
    }

    public CornerMarkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The defaults are set before parsing so that attributes given in XML override them.
        text = "";
        textMargin = -1;
        parseAttributes(context, attrs);
        // Runs after parsing so the paints pick up the parsed colours and text size.
        initPaints();
    }

    //做一些初始化
    private void initPaints()
    {
        path = new Path();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    private void parseAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerMarkView, 0, 0);

        // Only attributes actually set are visited, and each styleable index is matched to the
        // field it fills; anything not set keeps its default.
        for (int i = 0; i < a.getIndexCount(); i++)
        {
            int attr = a.getIndex(i);

            if (attr == 2)
            {
                cornerPosition = a.getInt(attr, 0);
            }
            else if (attr == 3)
            {
                cornerSize = a.getDimensionPixelSize(attr, cornerSize);
            }
            else if (attr == 6)
            {
                textSize = a.getDimensionPixelSize(attr, textSize);
            }
            else if (attr == 5)
            {
                textColor = a.getColor(attr, textColor);
            }
            else if (attr == 4)
            {
                text = a.getString(attr);
            }
            else if (attr == 0)
            {
                bgColor = a.getColor(attr, bgColor);
            }
            else if (attr == 1)
            {
                textMargin = a.getDimensionPixelSize(attr, textMargin);
            }
        }

        // TypedArray must be recycled once read.
        a.recycle();
    }

    /**
     * Only the paint changes here, not bgColor; that field is read only in initPaints, so after
     * construction this acts the same as setBgColorRes.
     */
    public CornerMarkView setBgColor(int color)
    {
        bgPaint.setColor(color);
        invalidate();
        return this;
    }

    public CornerMarkView setText(String text)
    {
        this.text = text;
        invalidate();
        return this;
    }

    public CornerMarkView setBgColorRes(int colorRes)
    {
        bgColor = getResources().getColor(colorRes);
        bgPaint.setColor(bgColor);
        invalidate();
        return this;
    }

    public CornerMarkView setTextRes(int textRes)
    {
        text = getResources().getString(textRes);
        invalidate();
        return this;
    }


    public CornerMarkView setTextColor(int color)
    {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    public CornerMarkView setTextColorRes(int colorRes)
    {
        textColor = getResources().getColor(colorRes);
        textPaint.setColor(textColor);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //平移一下

        int rotateDegree;

        canvas.translate(0, 0);

        // The clamp writes back to the field, so it lasts. For example, 40dp at density 2 is 80px;
        // in a 100px view radius is 50, and cornerSize becomes 50 for good.
        if (cornerSize > radius)
        {
            cornerSize = radius;
        }
        path.reset();
        // Band between the anti-diagonal of the 2r square and the parallel line from (c, 2r) to
        // (2r, c). It is rotated about the centre so it sits in the corner given by cornerPosition.
        path.moveTo(0, radius * 2);
        path.lineTo(cornerSize, radius * 2);
        path.lineTo(radius * 2, cornerSize);
        path.lineTo(radius * 2, 0);
        path.close();
        canvas.save();
        // Turns the band about the centre; position 1 leaves it in the bottom-right corner, and
        // each step of 1 turns it a further quarter turn clockwise.
        canvas.rotate(90 * (cornerPosition - 1), radius, radius);
        canvas.drawPath(path, bgPaint);
        canvas.restore();

        //平移到中心
        canvas.translate(radius, radius);

        //按位置旋转 90 度的倍数
        rotateDegree = 90 * cornerPosition;
        canvas.rotate(rotateDegree);

        //旋转45度
        canvas.rotate(45);

        // The band's outer edge, the anti-diagonal, passes through the centre, and its inner edge
        // lies cornerSize/√2 away, so this is the band's width as seen from the centre. With
        // cornerSize 50 it is 35.35, truncated to 35.
        double temp = cornerSize * (Math.sqrt(2.0) / 2);
        //取text高度和圆心到底边距离
        int rawWidth  = (int)temp;
        // Height of the glyphs from descent up to ascent, as a positive number.
        int rawHeight = (int)-(textPaint.ascent() + textPaint.descent());
        //得到text宽度
        int x       = (int)-textPaint.measureText(text) / 2;
        int y;
        if (textMargin >= 0)
        {
            if (cornerPosition == 1 || cornerPosition == 2)
            {
                // A margin that would put the text past the centred position falls back to the
                // centred offset (rawWidth - rawHeight) / 2.
                if (rawWidth - (textMargin - textPaint.ascent()) < (rawWidth - rawHeight) / 2)
                {
                    y = -(rawWidth - rawHeight) / 2;
                }
                else
                {
                    y = -(int)(rawWidth - (textMargin - textPaint.ascent()));
                }
            }
            else
            {
                // The margin is clamped to at least the descent and at most the centred offset,
                // and the clamp is written back to the field.
                if (textMargin < textPaint.descent())
                {
                    textMargin = (int)textPaint.descent();
                }
                if (textMargin > (rawWidth - rawHeight) / 2)
                {
                    textMargin = (rawWidth - rawHeight) / 2;
                }
                y = -textMargin;
            }
        }
        else
        {
            if (cornerSize > radius)
            {
                cornerSize = radius;
            }
            //保证文字居中圆心到底边距离
            y = (int)((-Math.sqrt(2.0) / 2) * cornerSize + rawHeight) / 2;
        }
        if (cornerPosition == 1 || cornerPosition == 2)
        {
            //翻转文字，避免倒置
            canvas.translate(0, (float)((-Math.sqrt(2.0) / 2) * cornerSize));
            canvas.scale(-1, -1);
        }
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh)
    {
        // Using the shorter side keeps the drawing square inside a view that is not square.
        super.onSizeChanged(width, height, oldw, oldh);
        //获取半径
        radius = Math.min(width, height) / 2;
    }
}
