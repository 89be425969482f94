package app.ui2;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per adapter item, centred in a band at the bottom of the list, with the current
 * page's dot drawn over the others.
 */
public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {
  /**
   * Sizes are in dp, converted with the system density: at density 2, the radius is 8px, the gap
   * is 16px and each dot takes 32px.
   */
  private final static float DENSITY = Resources.getSystem().getDisplayMetrics().density;
  private final int indicatorHeight = (int) (DENSITY * 16);
  private final int bottomOffset = (int) (DENSITY * 24);
  private final float dotSpacing = DENSITY * 8;
  private final float dotRadius = DENSITY * 4;

  private Paint activePaint;
  private Paint activeOverlayPaint;
  private Paint inactivePaint;
  private Paint inactiveOverlayPaint;
  private int lastPosition = 0;

  private final Interpolator scrollInterpolator = new AccelerateDecelerateInterpolator();

  public PageIndicatorDecoration(Paint activePaint, Paint inactivePaint) {
    this.activePaint = activePaint;
    this.inactivePaint = inactivePaint;
  }

  public PageIndicatorDecoration(Paint activePaint, Paint activeOverlayPaint, Paint inactivePaint, Paint inactiveOverlayPaint) {
    this.activePaint = activePaint;
    this.activeOverlayPaint = activeOverlayPaint;
    this.inactivePaint = inactivePaint;
    this.inactiveOverlayPaint = inactiveOverlayPaint;
  }

  private void drawActiveDot(Canvas c, float x, float y, int itemPosition, float scrollProgress, int itemCount) {
    float itemSpacing = dotRadius * 2 + dotSpacing;
    int position = itemPosition;

    // check if scrolling
    if (scrollProgress == 0) {
      // lastPosition is updated only while scrolling is at rest.
      lastPosition = itemPosition;
    } else {
      // progressing forwards
      position = Math.max(lastPosition, itemPosition);
    }

    // offset to the active position
    x = x + itemSpacing * (position);

    // draw the dot
    c.drawCircle(x + dotRadius, y, dotRadius, activePaint);

    // draw the overlay if it exists
    if (activeOverlayPaint != null)
      c.drawCircle(x + dotRadius, y, dotRadius, activeOverlayPaint);
  }

  private void drawInactiveDots(Canvas c, float x, float y, int itemCount) {
    float itemSpacing = dotRadius * 2 + dotSpacing;

    // center the dots
    x = x + dotRadius;

    for (int i = 0; i < itemCount; i++) {
      // draw the dot
      c.drawCircle(x, y, dotRadius, inactivePaint);

      // draw the overlay if it exists
      if (inactiveOverlayPaint != null)
        c.drawCircle(x, y, dotRadius, inactiveOverlayPaint);

      // increment the x coordinate for the next dot
      x += itemSpacing;
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Every item reserves bottomOffset below it, so the dots do not overlap the content.
    outRect.bottom = bottomOffset;
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    // get the current adapter and find the number of items
    RecyclerView.Adapter adapter = parent.getAdapter();
    // Requires an adapter to be set on the RecyclerView.
    int itemCount = adapter.getItemCount();

    // find the width of the indicator
    float indicatorWidth = 2 * dotRadius * itemCount;
    // There is one gap fewer than there are dots: 3 items at density 1 give 3*8 + 2*8 = 40px.
    indicatorWidth += ((Math.max(0, itemCount - 1)) * dotSpacing);

    // find the x and y position to start drawing dots
    float indicatorStartX = (parent.getWidth() - indicatorWidth) / 2.0f;
    float indicatorPosY = parent.getHeight() - (float) indicatorHeight / 2;

    // draw the inactive dots
    drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);

    // get the current position and start drawing the active dot
    LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
    // The cast requires a LinearLayoutManager; with no visible item, only the inactive dots are
    // drawn.
    int activePosition = layoutManager.findFirstVisibleItemPosition();
    if (activePosition == RecyclerView.NO_POSITION) {
      return;
    }

    final View currentChildView = layoutManager.findViewByPosition(activePosition);
    final int left = currentChildView.getLeft();
    final int width = currentChildView.getWidth();

    // find the progress in current screen item
    float progress = (float) (left * -1) / width;
    progress = scrollInterpolator.getInterpolation(progress);

    drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);
  }
}
