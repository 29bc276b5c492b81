package com.ixnezo.ui;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * While pressed, darkens its compound drawables and restores them on release or cancel.
 */
public class TextViewTouch extends TextView {

    private static final float Trans = -25.0f;
    /**
     * A 4×5 ColorMatrix that adds −25 to each of R, G and B and leaves alpha unchanged. For
     * example, a channel value of 200 becomes 175.
     */
    private static final float[] BT_SELECTED = new float[] {
            1, 0, 0, 0, Trans, 0, 1, 0, 0, Trans, 0, 0, 1, 0, Trans, 0,
            0, 0, 1, 0
    };

    /**
     * Built lazily on first press and shared by all four compound drawables.
     */
    private ColorMatrixColorFilter mPressFilter = null;
    
    public boolean canTouchChange=true;
    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public TextViewTouch(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public TextViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
     * theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may
     *                 either be an attribute resource, whose value will be retrieved
     *                 from the current theme, or an explicit style resource.
     */
    public TextViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Implement this to handle touch screen motion events.
     *
     * @param event The motion event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When false, neither the darkening nor the clearing runs. Turning it off while pressed
        // leaves the filter on.
        if(canTouchChange)
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时给图标加上变暗滤镜
                final Drawable[] arrDrawable = getCompoundDrawables();
                if (arrDrawable == null) {
                    break;
                }
                if (mPressFilter == null) {
                    mPressFilter = new ColorMatrixColorFilter(BT_SELECTED);
                }

                for (Drawable dr : arrDrawable) {
                    if (dr != null) {
                        dr.setColorFilter(mPressFilter);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up so the drawables don't stay darkened after a gesture is
            // taken away.
            case MotionEvent.ACTION_CANCEL:
                final Drawable[] arrDrawable2 = getCompoundDrawables();
                if (arrDrawable2 == null) {
                    break;
                }
                if (mPressFilter == null) {
                    mPressFilter = new ColorMatrixColorFilter(BT_SELECTED);
                }

                for (Drawable dr : arrDrawable2) {
                    if (dr != null) {
                        dr.clearColorFilter();
                    }
                }
                break;
            default:
                break;

        }

        // Always defers to TextView so normal press and click handling still happen.
        return super.onTouchEvent(event);
    }

}
