/*
 * Turns a RecyclerView into a snapping carousel with a page indicator and optional timed
 * auto-rotation, and builds the icon-and-text badge for carousel cards. setupCarousel attaches a
 * snap helper, an indicator decoration and listeners. The auto-rotator lives in the view tag
 * TAG_CAROUSEL_AUTO_ROTATOR, and every listener reads it from there. It is created on window
 * attach, destroyed on detach, stopped by a touch-down or fling, and restarted on touch-up, cancel
 * or when a scroll settles. buildCardBadge takes text from the sponsor, a category or the label,
 * takes an icon from a category or the content type, and tints it for the card.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import analytics.CarouselAutoRotator;

import app.content.Content;
import app.content.MediaCategory;
import app.content.Sponsor;
import app.feed.ContentItem2;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;
import java.util.Locale;

public abstract class CarouselHelper {
    /**
     * A null rotationDelayMs sets up snapping, the indicator and the idle-scroll listener only,
     * with no attach, fling or touch listeners, so no rotator is ever created for that view.
     */
    public static void setupCarousel(final RecyclerView recyclerView, final Integer rotationDelayMs) {
        // An existing PageIndicatorDecoration marks the view as already set up, so a second call
        // adds no extra snap helper, decoration or listeners.
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            if (recyclerView.getItemDecorationAt(i) instanceof PageIndicatorDecoration) {
                return;
            }
        }

        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // System density converts dp to pixels: dots get 2 dp strokes and the outline 1 dp, which
        // on a density-3 screen is 6 px and 3 px.
        float density = Resources.getSystem().getDisplayMetrics().density;

        // The selected dot is white, filled and stroked with round caps, so its drawn size grows
        // by the stroke width.
        Paint paintSelected = new Paint();
        Context context = recyclerView.getContext();
        paintSelected.setColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
        paintSelected.setStrokeCap(Paint.Cap.ROUND);
        paintSelected.setStrokeWidth(2 * density);
        paintSelected.setStyle(Paint.Style.FILL_AND_STROKE);
        paintSelected.setAntiAlias(true);

        // The outline paint strokes only, at half the dot stroke width, in the active-indicator
        // color.
        Paint paintOutline = new Paint();
        paintOutline.setColor(ResourcesCompat.getColor(context.getResources(), R.color.home_carousel_active_card_indicator, null));
        paintOutline.setStrokeCap(Paint.Cap.ROUND);
        paintOutline.setStrokeWidth(density);
        paintOutline.setStyle(Paint.Style.STROKE);
        paintOutline.setAntiAlias(true);

        Paint paintUnselected = new Paint();
        paintUnselected.setColor(ResourcesCompat.getColor(context.getResources(), R.color.home_carousel_card_indicator_inactive, null));
        paintUnselected.setStrokeCap(Paint.Cap.ROUND);
        paintUnselected.setStrokeWidth(2 * density);
        paintUnselected.setStyle(Paint.Style.FILL_AND_STROKE);
        paintUnselected.setAntiAlias(true);

        // The paints go in selected, outline, unselected order.
        recyclerView.addItemDecoration(new PageIndicatorDecoration(paintSelected, paintOutline, paintUnselected, null));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs only once scrolling has fully stopped, not on each dragging or settling
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int newHeight = recyclerView.getMeasuredHeight();
                    int currentHeight = recyclerView.getMinimumHeight();
                    // The minimum height only grows: a 0 measurement is ignored and a shorter page
                    // never lowers it, so heights 400 then 350 leave the minimum at 400.
                    if (newHeight != 0 && currentHeight < newHeight) {
                        recyclerView.setMinimumHeight(newHeight);
                    }

                    // This resumes rotation after a fling or drag stopped it; the tag is null when
                    // no delay was given or before the view first attached.
                    CarouselAutoRotator carouselAutoRotator = (CarouselAutoRotator) recyclerView.getTag(R.id.TAG_CAROUSEL_AUTO_ROTATOR);
                    if (carouselAutoRotator != null) {
                        carouselAutoRotator.start();
                    }
                }
            }
        });

        if (rotationDelayMs != null) {
            recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    CarouselAutoRotator carouselAutoRotator = (CarouselAutoRotator) view.getTag(R.id.TAG_CAROUSEL_AUTO_ROTATOR);

                    // The rotator is created once per view, with the delay captured at setup, and
                    // reused on every later attach.
                    if (carouselAutoRotator == null) {
                        carouselAutoRotator = new CarouselAutoRotator((RecyclerView) view, rotationDelayMs);
                        view.setTag(R.id.TAG_CAROUSEL_AUTO_ROTATOR, carouselAutoRotator);
                    }

                    carouselAutoRotator.start();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    CarouselAutoRotator carouselAutoRotator = (CarouselAutoRotator) view.getTag(R.id.TAG_CAROUSEL_AUTO_ROTATOR);
                    AspApplication.logInfo("YODA", "onViewDetachedFromWindow");

                    // The destroyed rotator stays in the tag, so the next attach calls start on
                    // this same instance instead of creating a new one.
                    if (carouselAutoRotator != null) {
                        carouselAutoRotator.destroy();
                    }
                }
            });

            // Any fling stops rotation; returning false leaves the fling to the RecyclerView's own
            // handling.
            recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    CarouselAutoRotator carouselAutoRotator = (CarouselAutoRotator) recyclerView.getTag(R.id.TAG_CAROUSEL_AUTO_ROTATOR);

                    if (carouselAutoRotator != null) {
                        carouselAutoRotator.stop();
                    }

                    return false;
                }
            });

            // Observes touches without consuming them, because onInterceptTouchEvent returns false
            // on every path, so scrolling and child clicks still work.
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                    CarouselAutoRotator carouselAutoRotator = (CarouselAutoRotator) recyclerView.getTag(R.id.TAG_CAROUSEL_AUTO_ROTATOR);
                    if (carouselAutoRotator == null) {
                        return false;
                    }

                    // Down pauses rotation for the whole gesture and up or cancel resumes it;
                    // other actions such as MOVE change nothing.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            carouselAutoRotator.stop();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            carouselAutoRotator.start();
                            break;
                    }

                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                    // No implementation required
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {
                    // No implementation required
                }
            });
        }
    }

    /**
     * Returns a raw Pair of the tinted drawable or null and the text or null. A sponsor overrides
     * categories, and a category icon overrides the content-type icon. For example, a VIDEO item
     * labelled "Highlights" with no sponsor or matching category gets the play icon and
     * "Highlights".
     */
    public static Pair buildCardBadge(ContentItem2 item, boolean onVideoCard) {
        Integer icon = null;
        // The application context lets this run without any view.
        Context ctx = AspApplication.getInstance().getApplicationContext();
        String text = item.getLabel();
        List<MediaCategory> categories = item.getChildren();
        Sponsor sponsor = item.getSponsor();

        // A sponsor replaces the label and skips the categories, leaving the icon null so the
        // content-type fallback below chooses it.
        if (sponsor != null) {
            text = ctx.getString(R.string.sponsored);
        } else if (categories != null) {
            // The first matching category decides the icon and text
            for (MediaCategory category : categories) {
                // Categories without a code (name) are skipped. Id and name are then used directly.
                if (category != null && category.name != null) {
                    // ARCHIVE_ID gives the store icon and the store string followed by the
                    // upper-cased name; Locale.US fixes only the format, while toUpperCase uses
                    // the default locale.
                    if (category.categoryId.equals(MediaCategory.ARCHIVE_ID)) {
                        icon = R.drawable.ic_home_carousel_wsl_store;
                        text = String.format(Locale.US, "%s %s", ctx.getString(R.string.wsl_store), category.name.toUpperCase());
                        break;
                    } else if (category.categoryId.equals(MediaCategory.FEATURED_ID) || category.categoryId.equals(MediaCategory.DEFAULT_ID) || category.categoryId.equals(MediaCategory.LIVE_ID)) {
                        icon = R.drawable.ic_home_carousel_overflow_play;
                        text = category.name;
                        break;
                    }
                }
            }
        }

        // The content-type fallback runs only when there is non-empty text and no category icon,
        // so a blank badge never gets an icon alone.
        if (text != null && !text.isEmpty() && icon == null) {
            Content.ContentType2 contentType = item.getContentType();
            // Content types not listed in these branches leave the icon null, so the Pair carries
            // a null drawable.
            if (contentType.equals(Content.ContentType2.LIVEVIDEO) || contentType.equals(Content.ContentType2.VIDEO) || contentType.equals(Content.ContentType2.PLAYLIST)) {
                icon = R.drawable.ic_home_carousel_overflow_play;
            } else if (contentType.equals(Content.ContentType2.LINK) || contentType.equals(Content.ContentType2.LINK_SOCIAL)) {
                icon = R.drawable.ic_home_carousel_overflow_link;
            } else if (contentType.equals(Content.ContentType2.ARTICLE)) {
                icon = R.drawable.ic_home_carousel_overflow_article;
            }
        }

        Drawable drawable = null;

        if (icon != null) {
            drawable = ContextCompat.getDrawable(ctx, icon);
        }

        if (drawable != null) {
            // The tint depends on the card: home_carousel_icon on video cards, home_newsriver_icon
            // otherwise.
            drawable.setTint(onVideoCard ?
                    ContextCompat.getColor(ctx, R.color.home_carousel_icon) :
                    ContextCompat.getColor(ctx, R.color.home_newsriver_icon));
        }

        return new Pair<>(drawable, text);
    }
}
