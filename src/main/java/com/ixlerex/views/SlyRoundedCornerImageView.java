/*
 * Draws a network-loaded image clipped to rounded corners, with any of the four corners optionally
 * kept square, and fades a color matrix filter onto each newly set bitmap. The radius and square
 * flags come from XML attributes; onSizeChanged and setCornerRadius rebuild an opaque mask bitmap
 * the size of the view, and onDraw renders the image into an offscreen layer and composites the
 * mask with DST_IN so only pixels under the mask survive. maskPaint and its transfer mode are
 * static and so shared by every instance; buildCornerMask switches the mode off while painting a
 * mask and back on afterwards.
 */
package com.ixlerex.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.ColorMatrixEvaluator;
import com.lorbebex.android.R;

public class SlyRoundedCornerImageView extends NetworkImageView {

   /**
    * Shared by all instances: its transfer mode is null while a mask is being painted and DST_IN
    * while views draw.
    */
   private static Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private static PorterDuffXfermode DST_IN_XFERMODE;
   private Bitmap cornerMask;
   private float cornerRadius;

   private boolean topLeftSquare = false,
           topRightSquare = false,
           bottomLeftSquare = false,
           bottomRightSquare = false;

   private ImageChangedListener imageChangedListener;

   static {
      DST_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
      // Under DST_IN only the mask's alpha matters, so the opaque red never shows; it only makes
      // the mask fully opaque where it is painted.
      maskPaint.setColor(0xffff0000);
   }

   public SlyRoundedCornerImageView(Context context) {
      this(context, null);
   }

   public SlyRoundedCornerImageView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SlyRoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      // A missing radius reads as 0, which turns masking off; missing corner flags keep their
      // false defaults.
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlyRoundedCornerImageView, defStyle, 0);
      cornerRadius = array.getDimension(R.styleable.SlyRoundedCornerImageView_corner_radius, 0f);

      topRightSquare = array.getBoolean(R.styleable.SlyRoundedCornerImageView_top_right_square, topRightSquare);
      topLeftSquare = array.getBoolean(R.styleable.SlyRoundedCornerImageView_top_left_square, topLeftSquare);
      bottomRightSquare = array.getBoolean(R.styleable.SlyRoundedCornerImageView_bottom_right_square, bottomRightSquare);
      bottomLeftSquare = array.getBoolean(R.styleable.SlyRoundedCornerImageView_bottom_left_square, bottomLeftSquare);
      // The TypedArray must be recycled once its values are read and must not be used afterwards.
      array.recycle();
   }

   /**
    * Rebuilds only on a real change; before layout the width and height are 0, so the mask is
    * cleared here and built later by onSizeChanged.
    */
   public void setCornerRadius( float cornerRadius ) {
      if (this.cornerRadius != cornerRadius) {
         this.cornerRadius = cornerRadius;
         buildCornerMask(getWidth(), getHeight());
      }
   }

   /**
    * Produces a w by h bitmap that is opaque inside the rounded rectangle and in any quadrant
    * flagged square, and transparent elsewhere, or clears the mask when the radius or either size
    * is not positive.
    */
   private void buildCornerMask(int w, int h) {
      if (cornerRadius > 0f && w > 0 && h > 0) {
         setDrawingCacheEnabled(true);
         // The mask must be drawn with plain source-over; with DST_IN still set, drawing onto the
         // empty bitmap would leave it transparent.
         maskPaint.setXfermode(null);
         cornerMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
         Canvas cornerCanvas = new Canvas(cornerMask);
         cornerCanvas.drawRoundRect(new RectF(0f, 0f, (float) w, (float) h), cornerRadius, cornerRadius, maskPaint);
         // Fill the quadrants whose corners should stay square
         if (topLeftSquare) {
            // Each square flag fills one quadrant, covering its rounded corner; for w=100, h=60
            // top-left covers 0,0 to 50,30. Odd sizes split by integer division, so w=101 gives a
            // left half of 50 and a right half of 51.
            cornerCanvas.drawRect(0, 0, w / 2, h / 2, maskPaint);
         }
         if (topRightSquare) {
            cornerCanvas.drawRect(w / 2, 0, w, h / 2, maskPaint);
         }
         if (bottomLeftSquare) {
            cornerCanvas.drawRect(0, h / 2, w / 2, h, maskPaint);
         }
         if (bottomRightSquare) {
            cornerCanvas.drawRect(w / 2, h / 2, w, h, maskPaint);
         }
         // Restores DST_IN so the next onDraw composites the mask instead of painting it.
         maskPaint.setXfermode(DST_IN_XFERMODE);
      } else {
         // Radius 0 or an unlaid-out view: no mask is kept and onDraw's plain path draws the
         // image.
         setDrawingCacheEnabled(false);
         cornerMask = null;
      }
      invalidate();
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      buildCornerMask(w, h);
   }

   @Override
   public void onDraw(Canvas canvas) {
      // Depends on buildCornerMask having run for a positive size, since this branch draws
      // cornerMask directly.
      if (cornerRadius > 0f) {
         // Draw into a layer and keep only the pixels covered by the mask
         canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                 Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
         super.onDraw(canvas);
         // With DST_IN, each image pixel in the layer keeps its color scaled by the mask's alpha
         // at that point, so pixels outside the rounded shape become transparent.
         canvas.drawBitmap(cornerMask, 0f, 0f, maskPaint);
         // Pops the layer, compositing the clipped image onto the view's canvas.
         canvas.restore();
      } else {
         super.onDraw(canvas);
      }
   }

   @Override
   public void setImageBitmap(Bitmap bitmap) {
      // Wrapping the bitmap in a drawable gives an object that a color filter can be attached to.
      final android.graphics.drawable.Drawable drawable = new BitmapDrawable(this.getContext().getResources(), bitmap);
      setImageDrawable(drawable);

      ColorMatrixEvaluator evaluator = new ColorMatrixEvaluator();

      final ColorFilterHolder holder = new ColorFilterHolder(evaluator.getColorMatrix());
      drawable.setColorFilter(holder.getColorFilter());
      // The animator calls ColorFilterHolder.setColorMatrix by the property name "colorMatrix" for
      // each frame over 1000 ms; each call builds a new filter, so the listener re-attaches it to
      // the drawable to make the frame visible.
      ObjectAnimator filter = ObjectAnimator.ofObject(holder, "colorMatrix", evaluator, evaluator.getColorMatrix());
      filter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            drawable.setColorFilter(holder.getColorFilter());
         }
      });
      filter.setDuration(1000);
      filter.start();

      // Fires right after the new drawable is set, while the filter animation is still starting.
      if (imageChangedListener != null) {
         imageChangedListener.onImageChanged(this);
      }

   }

   /**
    * Gives the animator a setter to drive and keeps the filter built from the latest matrix.
    */
   private class ColorFilterHolder {
      private ColorMatrix colorMatrix;
      private ColorMatrixColorFilter colorFilter;

      public ColorFilterHolder(ColorMatrix colorMatrix) {
         setColorMatrix(colorMatrix);
      }

      public ColorMatrixColorFilter getColorFilter() {
         return this.colorFilter;
      }

      public void setColorMatrix(ColorMatrix colorMatrix) {
         this.colorMatrix = colorMatrix;
         // A fresh filter is made on every set, so getColorFilter returns the one for the most
         // recent matrix.
         this.colorFilter = new ColorMatrixColorFilter(colorMatrix);
      }
   }

   public void setImageChangedListener(ImageChangedListener imageChangedListener) {
      this.imageChangedListener = imageChangedListener;
   }

   /**
    * Receives the view itself each time setImageBitmap installs a new image.
    */
   public interface ImageChangedListener {
      void onImageChanged(View imageView);
   }
}
