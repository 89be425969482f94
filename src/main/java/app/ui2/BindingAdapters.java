/*
 * Static Data Binding adapters that layout XML attributes resolve to. The generated binding calls
 * each one with its view and the current bound value whenever that value changes, so each must
 * cope with being called again. Adapters that list several attribute names require all of them by
 * default. Where two adapters share the same names, the binding picks one by the bound value's
 * type. Images load through Glide or through the Volley ImageLoader shared by ImageCaches. Several
 * adapters add decorations, listeners or snap helpers, and each call adds another without removing
 * earlier ones.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.ixlerex.views.SlyCircularImageView;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.HqGifVideoView;

import analytics.ImageCaches;

import app.common.UiUtils;
import app.databinding.ObservableViewModel;
import app.adapters.DropDownAdapter;
import app.home.CarouselViewModel;
import app.home.VideoPlaylistViewModel;

import java.util.List;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public abstract class BindingAdapters {

    /**
     * Sets the spinner's position, then mirrors it into a DropDownAdapter when that is the
     * spinner's adapter, so the adapter's own record of the selected row matches; other adapters
     * get only the spinner call.
     */
    @BindingAdapter("setSpinnerSelection")
    public static void setSpinnerSelection(Spinner spinner, Integer selected) {
        spinner.setSelection(selected);
        final SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter instanceof DropDownAdapter) {
            final DropDownAdapter dropDownAdapter = (DropDownAdapter) adapter;
            dropDownAdapter.setSelectedPosition(selected);
        }
    }

    @BindingAdapter("setSpinnerEnabled")
    public static void setSpinnerEnabled(Spinner spinner, boolean enabled) {
        spinner.setEnabled(enabled);
    }

    /**
     * Adds the strike-through bit with OR or clears it with AND NOT, leaving the TextView's other
     * paint flags as they were.
     */
    @BindingAdapter("strikeThrough")
    public static void setStrikeThrough(TextView tv, Boolean on) {
        int flags = tv.getPaintFlags();
        tv.setPaintFlags(on ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @BindingAdapter("setEpoch")
    public static void setEpoch(WslAdView wslAdView, final Long epoch) {
        wslAdView.setEpoch(epoch);
    }

    /**
     * Loads only when a tag is present and the extras bundle is non-empty; otherwise the ad view
     * keeps whatever it showed before.
     */
    @BindingAdapter({"loadAd", "adUnitId", "adTag", "extras"})
    public static void loadAd(WslAdView wslAdView, AdSize adSize, String adUnitId, String adTag, Bundle extras) {
        if (adTag != null && extras != null && !extras.isEmpty()) {
            wslAdView.loadBannerWithExtras(adSize, adUnitId, adTag, extras);
            wslAdView.refresh();
        }
    }

    /**
     * Shares the loadAd attribute with the banner adapter; the binding uses this one when the
     * bound value is a Uri, showing a static image instead of a banner.
     */
    @BindingAdapter({"loadAd"})
    public static void loadAdUri(WslAdView wslAdView, Uri uri) {
            wslAdView.loadStaticImage(uri);
    }

    /**
     * Resolves a color resource id for the current theme; if the id does not exist, the method
     * returns and the existing border color stays.
     */
    @BindingAdapter("setBorderColor")
    public static void setBorderColorResource(SlyCircularImageView circularImageView, Integer colorRes) {
        int color;
        Context context = circularImageView.getContext();

        try {
            color = ContextCompat.getColor(context, colorRes);
        } catch (Resources.NotFoundException e) {
            return;
        }
        circularImageView.setBorderColor(color);
    }

    /**
     * Builds a fresh DropDownAdapter from a List each time the items change; setSpinnerArrayItems
     * handles the same attributes when items is an array resource id. A null list removes the
     * adapter. The elements must be Strings, since they are copied into a String array.
     */
    @BindingAdapter({"spinnerItems", "dropDownItem", "spinnerItem", "dropDownViewResource", "setSelectionResource"})
    public static void setSpinnerItems(Spinner spinner, List items, Integer dropDown, Integer itemResource, Integer selectionResource) {
        if (items != null) {
            final DropDownAdapter adapter = new DropDownAdapter(spinner.getContext(), dropDown, (String[]) items.toArray(new String[items.size()]));
            adapter.setSelectedResource(selectionResource);
            adapter.setDropDownViewResource(itemResource);
            spinner.setAdapter(adapter);
        } else
            spinner.setAdapter(null);
    }

    /**
     * Uses fixed layouts for rows and marks position 0 as selected. After the dropdown closes,
     * focus is cleared 100 ms later on the thread that ran the dismiss listener.
     */
    @BindingAdapter("autoCompleteItems")
    public static void setAutoCompleteItems(AutoCompleteTextView autoCompleteTextView, List items) {
        if (items != null) {
            final DropDownAdapter adapter = new DropDownAdapter(autoCompleteTextView.getContext(), R.layout.select_dialog_schedule_filter_item, (String[]) items.toArray(new String[items.size()]));
            adapter.setSelectedPosition(0);
            adapter.setDropDownViewResource(R.layout.spinner_item_actionbar_dropdown);
            adapter.setSelectedResource(R.layout.spinner_item_actionbar_dropdown_selected);
            autoCompleteTextView.setAdapter(adapter);

            autoCompleteTextView.setOnDismissListener(() -> {

                Handler handler = new Handler();
                handler.postDelayed(() -> autoCompleteTextView.clearFocus(), 100);

            });

        } else
            autoCompleteTextView.setAdapter(null);
    }

    /**
     * A true value hides the view with GONE, so it no longer takes layout space; false makes it
     * visible.
     */
    @BindingAdapter("setVisibility")
    public static void setViewVisibility(View view, Boolean hide) {
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * True sets alpha to 0 at once; false fades the view to fully opaque with the default view
     * animation.
     */
    @BindingAdapter({"alphaVisible"})
    public static void setAlphaVisible(View view, Boolean visible) {
        if (visible) {
            view.setAlpha(0.0f);
        } else {
            view.animate().alpha(1.0f);
        }
    }

    /**
     * Hands the URL and the shared Volley ImageLoader to AthleteViews, which does the loading for
     * the circular image.
     */
    @BindingAdapter("circularImage")
    public static void loadCircularImage(SlyCircularImageView view, String url) {
        AthleteViews.loadAthleteImage(view, url, ImageCaches.getImageLoader(view.getContext()));
    }

    @BindingAdapter("gifSource")
    public static void setGifSource(HqGifVideoView view, String url) {
        view.loadVideo(url);
    }

    /**
     * A null or empty URL returns early, leaving the current image in place. Glide ties the
     * request to the view and cross-fades the loaded drawable in.
     */
    @BindingAdapter("loadImage")
    public static void loadImage(ImageView view, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl))
            return;
        Glide.with(view)
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }

    /**
     * The decoration string picks one preset. gridCenterSpacing adds AlternatingItemSpacing with a
     * gap taken from a dimension resource. The three divider names each add a vertical or
     * horizontal DividerItemDecoration with their drawable. homeCarousel hands set-up to
     * CarouselHelper with the orientation. Any other or empty name does nothing, and only
     * homeCarousel uses orientation.
     */
    @BindingAdapter({"decoration", "orientation"})
    public static void addItemDecoration(RecyclerView view, String decoration, Integer orientation) {
        if (!TextUtils.isEmpty(decoration)) {
            if ("gridCenterSpacing".equals(decoration)) {
                final Resources resources = view.getContext().getResources();
                final int space = resources.getDimensionPixelOffset(R.dimen.live_event_video_grid_center_space);
                view.addItemDecoration(new AlternatingItemSpacing(space));
            } else if ("heatAthleteSpacing".equals(decoration)) {
                final DividerItemDecoration spacing = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
                spacing.setDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.rv_divider_heat_athlete));
                view.addItemDecoration(spacing);
            } else if ("heatCardSpacing".equals(decoration)) {
                final DividerItemDecoration spacing = new DividerItemDecoration(view.getContext(), DividerItemDecoration.HORIZONTAL);
                spacing.setDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.rv_divider_heat_card));
                view.addItemDecoration(spacing);
            } else if ("scheduleMonthSpacing".equals(decoration)) {
                final DividerItemDecoration spacing = new DividerItemDecoration(view.getContext(), DividerItemDecoration.HORIZONTAL);
                spacing.setDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.rv_divider_schedule_month));
                view.addItemDecoration(spacing);
            } else if ("homeCarousel".equals(decoration)) {
                CarouselHelper.setupCarousel(view, orientation);
            }
        }
    }

    /**
     * Null or empty URLs return early so the view keeps its current image; otherwise Volley loads
     * the URL through the shared ImageLoader.
     */
    @BindingAdapter("loadNetworkImage")
    public static void loadNetworkImage(NetworkImageView view, final String url) {
        if (TextUtils.isEmpty(url))
            return;
        view.setImageUrl(url, ImageCaches.getImageLoader(view.getContext()));
    }

    /**
     * Reports the layout position of the child under each touch to the view model:
     * CarouselViewModel gets it as its count, VideoPlaylistViewModel as its position, and other
     * models are ignored.
     */
    @BindingAdapter("itemTouchListener")
    public static void addItemTouchListener(RecyclerView view, final ObservableViewModel viewModel) {
        view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
                View child = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                int position = view.getChildLayoutPosition(child);

                if (viewModel instanceof CarouselViewModel)
                    ((CarouselViewModel) viewModel).setCount(position);
                else if (viewModel instanceof VideoPlaylistViewModel)
                    ((VideoPlaylistViewModel) viewModel).setPosition(position);

                // Returning false never claims the gesture, so scrolling and child clicks keep
                // working while positions are reported.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

    }

    /**
     * NO_POSITION (-1) is skipped; other positions jump there without animation.
     */
    @BindingAdapter("scrollTo")
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (position != RecyclerView.NO_POSITION) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Passing a null typeface makes TextView use the default family in the given style, so any
     * custom font set earlier is replaced.
     */
    @BindingAdapter("isBoldText")
    public static void setBoldText(TextView textView, boolean isBoldText) {
        if (isBoldText) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * The layout params must be MarginLayoutParams, which depends on the parent layout. The float
     * is rounded to whole pixels, so 12.6 becomes 13, and the other three margins are kept.
     */
    @BindingAdapter("bottom_margin")
    public static void setBottomMargin(View view, float bottomMargin) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, Math.round(bottomMargin));
        view.setLayoutParams(params);
    }

    @BindingAdapter("clipToOutline")
    public static void setClipToOutline(View view, boolean clipToOutline) {

        view.setClipToOutline(clipToOutline);

    }

    /**
     * Null views and negative positions are ignored, and a layout manager must already be set. All
     * items are rebound before the scroll starts. For horizontal lists, SNAP_TO_END stops with the
     * target's end edge at the list's end. The dx override returns the default result unchanged.
     */
    @BindingAdapter("scrollToIndex")
    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position < 0)
            return;

        AspApplication.logInfo("WslBindingAdapter", "Scrolling to index: " + position);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                int dx = super.calculateDxToMakeVisible(view, snapPreference);
                return dx;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_END;
            }
        };
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
        smoothScroller.setTargetPosition(position);
        manager.startSmoothScroll(smoothScroller);
    }

    /**
     * Negative indexes are ignored; other pages are shown with a smooth scroll.
     */
    @BindingAdapter("ar_current")
    public static void setCurrentPage(ViewPager viewPager, int currentSelection) {
        if (viewPager == null || currentSelection < 0)
            return;
        viewPager.setCurrentItem(currentSelection, true);
    }


    /**
     * Reads the field's current value once; a null field leaves the image as it is, while a field
     * holding null clears it.
     */
    @BindingAdapter("setImageDrawable")
    public static void setObservableDrawable(AppCompatImageView appCompatImageView, ObservableField<Drawable> observableDrawable) {
        if(observableDrawable != null){
            Drawable drawable = observableDrawable.get();
            appCompatImageView.setImageDrawable(drawable);
        }

    }

    /**
     * Activated state selects the state_activated entries in the button's drawable and color
     * selectors.
     */
    @BindingAdapter("btnActivated")
    public static void setActivated(Button button, boolean isActive) {
        button.setActivated(isActive);
    }

    /**
     * On tablets with skipOnTablet set, the width is left as laid out. Otherwise the width becomes
     * the full display width times the fraction, rounded to pixels: 1080 px at 0.8 gives 864 px.
     * The parent's width plays no part.
     */
    @BindingAdapter(value = {"widthFraction", "skipOnTablet"}, requireAll = true)
    public static void setWidthFraction(View view, double fraction, boolean skipOnTablet) {
        final Context context = view.getContext();
        if (UiUtils.isTablet(context) && skipOnTablet) {
            return;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) Math.round(metrics.widthPixels * fraction);
        view.setLayoutParams(params);
    }

    /**
     * False leaves the list as it is and does not detach a helper. Each true call attaches a new
     * LinearSnapHelper, and the library throws IllegalStateException if the list already has a
     * fling listener.
     */
    @BindingAdapter(value = {"snapHelper"}, requireAll = true)
    public static void attachSnapHelper(RecyclerView view, boolean attachSnap) {
        if (attachSnap) {
            SnapHelper helper = new LinearSnapHelper();
            helper.attachToRecyclerView(view);
        }
    }

    /**
     * Null or one-character text gets a 14 dp end margin, longer text 8 dp, so "7" gives 14 dp and
     * "12" gives 8 dp. The dp value is converted with the display density and truncated: 14 dp at
     * density 3.0 is 42 px.
     */
    @BindingAdapter(value = {"setEndMarginByLength"}, requireAll = true)
    public static void setEndMarginByLength(View view, String string) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int length = string != null ? string.length() : 0;
        if (length <= 1)
            layoutParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, view.getContext().getResources().getDisplayMetrics()));
        else
            layoutParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, view.getContext().getResources().getDisplayMetrics()));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Needs a layout manager already set on the list.
     */
    @BindingAdapter(value = {"setMeasurementCache"}, requireAll = true)
    public static void setMeasurementCache(RecyclerView view, boolean measurementCache) {
        view.getLayoutManager().setMeasurementCacheEnabled(measurementCache);
    }

    /**
     * Parses the text as an int: "0" or "5" show the view and "-1" hides it. Null or non-numeric
     * text such as "abc" also hides it, since parseInt throws NumberFormatException for both.
     */
    @BindingAdapter("setVisibilityFromNumber")
    public static void setVisibilityFromNumber(View view, String value) {
        int viewVisibility;
        try {
            viewVisibility = Integer.parseInt(value) >= 0 ? View.VISIBLE : View.GONE;
        } catch (NumberFormatException e) {
            viewVisibility = View.GONE;
        }
        view.setVisibility(viewVisibility);
    }

    /**
     * Uses the same parse as setVisibilityFromNumber, but the view shows only when the flag is
     * also true; a false flag hides it even for "3".
     */
    @BindingAdapter({"setFlagDependentVisibility", "userFlag"})
    public static void setVisibilityFromNumberAndFlag(View view, boolean overrideFlag, String value) {
        int viewVisibility;
        try {
            int numberValue = Integer.parseInt(value);
            viewVisibility = (overrideFlag && numberValue >= 0) ? View.VISIBLE : View.GONE;
        } catch (NumberFormatException e) {
            viewVisibility = View.GONE;
        }
        view.setVisibility(viewVisibility);
    }

    /**
     * Reads items as a string-array resource id; the binding picks this adapter over
     * setSpinnerItems when the bound value is an Integer. The spinner's tag is then replaced with
     * Boolean false.
     */
    @BindingAdapter({"spinnerItems", "dropDownItem", "spinnerItem", "dropDownViewResource", "setSelectionResource"})
    public static void setSpinnerArrayItems(Spinner spinner, Integer items, Integer dropDown, Integer itemResource, Integer selectionResource) {
        final Resources resources = spinner.getContext().getResources();
        final String[] stringArray = resources.getStringArray(items);
        final DropDownAdapter adapter = new DropDownAdapter(spinner.getContext(), dropDown, stringArray);
        adapter.setSelectedResource(selectionResource);
        adapter.setDropDownViewResource(itemResource);
        spinner.setAdapter(adapter);
        spinner.setTag(false);
    }
}
