package com.ixnezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixnezo.R;

/**
 * Draws label before the text and labelEnd at the right edge, inside padding reserved for
 * them.
 */
public class LabelEditText extends EditText {

    private Paint labelPaint;
    private float labelBaseLine = 0;
    private int basePaddingLeft;
    private int basePaddingRight;
    private int baseWidth;

    public String label = "";
    public String labelEnd = "";

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LabelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public LabelEditText(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // Works with null attrs, which is the path taken by the code-only constructor.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TvUnderline);
        if (ta != null) {
            try {
                label = ta.getString(R.styleable.TvUnderline_label);
                labelEnd=ta.getString(R.styleable.TvUnderline_labelEnd);
                int labelColor = ta.getColor(
                        R.styleable.TvUnderline_labelColor, Color.LTGRAY);
                int labelEndLength=0;
                // Width is estimated as character count × text size. For example, 4 chars at 40 px
                // reserve 160 px.
                if(labelEnd!=null)labelEndLength= (int) (labelEnd.length() * getTextSize());
                int labelLength = 0;
                if (label != null)
                    labelLength = (int) (label.length() * getTextSize());
                basePaddingLeft=getPaddingLeft();
                // The end label is drawn at width − basePaddingRight, which is where the text area
                // ends.
                basePaddingRight=getPaddingRight()+labelEndLength;
                setPadding(basePaddingLeft + labelLength,
                        getPaddingTop(), getPaddingRight()+labelEndLength, getPaddingBottom());
                labelPaint = new Paint();
                labelPaint.setTextSize(getTextSize());
                labelPaint.setColor(labelColor);
            } finally {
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

        if (labelPaint != null) {
            // Zero means not yet computed. It is computed on the first draw and then kept, so
            // later height changes don't move the label.
            if (labelBaseLine == 0) {
                Paint.FontMetrics metrics = labelPaint.getFontMetrics();
                // Centers the text vertically. For example, height 100, top −30, bottom 8 gives 50
                // + 19 − 8 = 61.
                labelBaseLine = getMeasuredHeight()
                        / 2 + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
            }
            // getScrollX() cancels the canvas scroll offset, so the start label stays put while
            // the text scrolls horizontally.
            if(label!=null)
                canvas.drawText(label, getScrollX() + basePaddingLeft, labelBaseLine,
                    labelPaint);
            if(labelEnd!=null){
                // Width is captured once at the first draw and then reused; getScrollX() keeps the
                // end label at the right edge while the text scrolls.
                if(baseWidth==0)baseWidth=getWidth();
                canvas.drawText(labelEnd,  getScrollX() + baseWidth-basePaddingRight, labelBaseLine,
                        labelPaint);
            }
        }
    }
}
