/*
 * Forces this frame's height to follow its width, using a width-to-height ratio from the
 * aspectRatio XML attribute or from setAspectRatio. A ratio of 0, the default, leaves
 * FrameLayout's normal measuring in place. Otherwise children are measured once normally and again
 * at the exact computed size.
 */
package com.ixlerex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorbebex.android.R;

public class SlyAspectRatioViewGroup extends FrameLayout {

    /**
     * Width divided by height; 0 disables the constraint.
     */
    private float aspectRatio = 0;

    public SlyAspectRatioViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlyAspectRatioViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs,
            int defStyleAttr) {
        TypedArray attr = context.obtainStyledAttributes(attrs,
                R.styleable.SlyAspectRatioViewGroup, defStyleAttr, 0);
        aspectRatio = attr.getFloat(R.styleable.SlyAspectRatioViewGroup_aspectRatio, 0);
        attr.recycle();
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Aspect ratio is 0, great just call super.
        if(aspectRatio == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        try{
            //First call super.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The spec's size is used whatever its mode: with width 300 and ratio 1.5 the height
            // becomes 200.
            int newWidth = MeasureSpec.getSize(widthMeasureSpec);
            int newHeight = 0;

            //Technically maps to the following:
            // Width / Height = ratio.
            //Calculate the height from the above math.
            newHeight = Math.round(newWidth / aspectRatio);
            // Measuring again with EXACTLY specs makes the children fit the forced size rather
            // than the first pass's size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(newWidth, newHeight);
        }
        //Something went wrong, fall back to the default measurement.
        catch(Exception e){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
	}

	/**
	 * Unboxes the argument, so passing null throws a NullPointerException. The new ratio is used
	 * from the next measure pass.
	 */
	public void setAspectRatio(Float aspectRatio){
		this.aspectRatio = aspectRatio;
	}
}
