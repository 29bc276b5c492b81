/*
 * Draws a TextView with a solid underline rectangle along its bottom edge, starting after the left
 * compound drawable and its padding. Both shorter constructors chain into the three-argument one,
 * so init always reads the underline height and colour from the TvUnderline attributes, falling
 * back to 1 px and light grey. The two setters change these values later and request a redraw.
 */
package com.ixnezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixnezo.R;

public class TextViewUnderlineStartText extends TextView {
    public TextViewUnderlineStartText(Context context) {
        this(context, null);
    }

    /**
     * Paints only the underline; its colour is set in init and by setUnderLineColor.
     */
    private Paint mPaint = new Paint();
    private int mUnderlineHeight = 1;
    private int underLineColor=Color.LTGRAY;
    public TextViewUnderlineStartText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /** 設置下劃線的顔色
     *
     * @param color
     */
    public void setUnderLineColor(int color){
        this.underLineColor=color;
        mPaint.setColor(underLineColor);
        invalidate();
    }
    /**
     * 設置下劃線高度
     *
     * @param height
     */

    public void setUnderlineHeight(int height) {
        this.mUnderlineHeight = height;
        invalidate();
    }

    public TextViewUnderlineStartText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    /**
     * 初始化
     */
    private void init(Context context,AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TvUnderline);
        if(ta!=null){
            try {
                // Converted to whole pixels; defaults to 1 when the attribute is absent.
                mUnderlineHeight = ta.getDimensionPixelSize(
                        R.styleable.TvUnderline_underlineHeight, 1);

                underLineColor = ta
                        .getColor(R.styleable.TvUnderline_underlineColor,
                                underLineColor);
                mPaint.setColor(underLineColor);
                mPaint.setTextSize(getTextSize());
            }finally{
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                ta.recycle();
            }
        }
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //start point

        int startPoint = 0;
        Drawable[] drawables  = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 of getCompoundDrawables is the left drawable.
            Drawable dr = drawables[0];//left
            if(dr!=null){
                // Example: a left drawable whose bounds end at 48, with padding 8, starts the line
                // at x = 56; without a left drawable the line starts at 0.
                startPoint=dr.getBounds().right+getCompoundDrawablePadding();
            }
        }
        // Drawn after super.onDraw so it lies over the text. It spans to the full width and covers
        // the bottom mUnderlineHeight pixels; for example, y from 99 to 100 for a height of 100
        // and the default of 1.
        canvas.drawRect(startPoint, getHeight() - mUnderlineHeight, getWidth(), getHeight(), mPaint);
    }
}
