/*
 * Finds the ViewDataBinding class for an inflated Android layout, finds a layout id from a view's
 * tag string, and turns a numeric binding variable id back into its name. A static SparseIntArray
 * first turns an R.layout resource id into a local number from 1 to 48. getDataBinder switches on
 * that number and checks the root view's tag against the expected "layout/<name>_0" string before
 * it builds the binding. getLayoutId does the reverse through a HashMap keyed by tag, and
 * convertBrIdToString reads a SparseArray of names. Static initializers fill all tables once, and
 * no method changes them afterwards.
 */
package com.lorbebex.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.AdBannerBinding2;
import app.ui.binding.AdCardBinding;
import app.ui.binding.AdPaddingBinding;
import app.ui.binding.AthleteBarsBinding;
import app.ui.binding.AthleteInfoBinding;
import app.ui.binding.AthleteListBinding;
import app.ui.binding.ButtonPairBinding;
import app.ui.binding.CalendarMonthBinding;
import app.ui.binding.CarouselBinding;
import app.ui.binding.CarouselBinding2;
import app.ui.binding.CarouselCardBinding;
import app.ui.binding.CarouselHeaderBinding;
import app.ui.binding.EventItemBinding;
import app.ui.binding.EventStripBinding;
import app.ui.binding.EventStripLinearBinding;
import app.ui.binding.FilterFormBindingImpl;
import app.ui.binding.HeatCardBinding;
import app.ui.binding.HeatSheetBinding;
import app.ui.binding.HeatSummaryBinding;
import app.ui.binding.HomeCarouselCardBinding;
import app.ui.binding.IncludeHeatAthleteBinding;
import app.ui.binding.IncludeHeatAthleteInverseBinding;
import app.ui.binding.IncludeWatchEventVideoBinding;
import app.ui.binding.ItemBinding;
import app.ui.binding.ItemDetailBinding;
import app.ui.binding.LinkItemBinding;
import app.ui.binding.LiveStatusBinding;
import app.ui.binding.MediaCardBinding;
import app.ui.binding.MonthBinding;
import app.ui.binding.NowPlayingBinding;
import app.ui.binding.PlayerBinding;
import app.ui.binding.RankingBinding;
import app.ui.binding.RankingsBindingImpl;
import app.ui.binding.RecyclerRowBindingImpl;
import app.ui.binding.ResultsRowBinding;
import app.ui.binding.ScheduleItemBindingImpl;
import app.ui.binding.ScoreDetailBinding;
import app.ui.binding.SponsorBinding;
import binding.BlockPresenter;
import app.ui.binding.StoriesRowBinding;
import app.ui.binding.SummaryItemBinding;
import app.ui.binding.SwipeListBinding;
import app.ui.binding.SwipeRecyclerBinding;
import app.ui.binding.TourListBinding;
import app.ui.binding.TourSelectorBinding;
import app.ui.binding.VideoEventBinding;
import app.ui.binding.VideoViewStatusBinding;
import app.ui.binding.VideosHeaderBinding;
import app.ui.binding.WatchEventBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each resource id in the lookup table resolves to one binding class. The one exception is
 * listview_item_event_strip, which resolves to one of two classes depending on the folder prefix
 * in the view's tag. Layouts outside these tables get null or 0 from the lookup methods, and
 * collectDependencies returns the library's base adapters mapper as the single dependency.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing
   * key. getDataBinder treats 0 as "not one of these layouts", so no real layout may use it. The
   * values run without gaps up to 48, and each one has its own case in the switch of
   * getDataBinder.
   */
  private static final int LAYOUT_FRAGMENTHOME = 1;

  private static final int LAYOUT_FRAGMENTLIVEBROADCASTEVENT = 2;

  private static final int LAYOUT_FRAGMENTREGWALL = 3;

  private static final int LAYOUT_FRAGMENTSCHEDULE = 4;

  private static final int LAYOUT_FRAGMENTTOURRANKINGS = 5;

  private static final int LAYOUT_INCLUDECONTENTSPONSOR = 6;

  private static final int LAYOUT_INCLUDEHEATATHLETE = 7;

  private static final int LAYOUT_INCLUDEHEATATHLETEINVERSE = 8;

  private static final int LAYOUT_INCLUDEHEATATHLETEUNKNOWN = 9;

  private static final int LAYOUT_INCLUDEWATCHEVENTHEAT = 10;

  private static final int LAYOUT_INCLUDEWATCHEVENTHEATINVERSE = 11;

  private static final int LAYOUT_INCLUDEWATCHEVENTPICKER = 12;

  private static final int LAYOUT_INCLUDEWATCHEVENTVIDEO = 13;

  private static final int LAYOUT_INCLUDEWATCHHEATSHEET = 14;

  private static final int LAYOUT_JOINTEVENTTAB = 15;

  private static final int LAYOUT_LISTVIEWITEMCAROUSEL = 16;

  private static final int LAYOUT_LISTVIEWITEMCAROUSELHOMEPAGE = 17;

  private static final int LAYOUT_LISTVIEWITEMEVENTSTRIP = 18;

  private static final int LAYOUT_LISTVIEWITEMRANKATHLETESHEADER = 19;

  private static final int LAYOUT_LISTVIEWWATCHLANDINGSECTIONLISTVIEW = 20;

  private static final int LAYOUT_ROWWATCHEVENTHEADER = 21;

  private static final int LAYOUT_ROWWATCHEVENTHEATS = 22;

  private static final int LAYOUT_ROWWATCHEVENTLINK = 23;

  private static final int LAYOUT_ROWWATCHEVENTVIDEOS = 24;

  private static final int LAYOUT_ROWWATCHHEATSHEETHEADER = 25;

  private static final int LAYOUT_ROWWATCHROUNDHEAT = 26;

  private static final int LAYOUT_RVITEMBANNERAD = 27;

  private static final int LAYOUT_RVITEMHOMECAROUSEL = 28;

  private static final int LAYOUT_RVITEMHOMECAROUSELCARDITEM = 29;

  private static final int LAYOUT_RVITEMHOMECAROUSELOVERFLOWITEM = 30;

  private static final int LAYOUT_RVITEMHOMEFEATUREDATHLETE = 31;

  private static final int LAYOUT_RVITEMHOMEHOTDROPS = 32;

  private static final int LAYOUT_RVITEMHOMEUPCOMINGEVENT = 33;

  private static final int LAYOUT_RVITEMHOMEUPCOMINGEVENTS = 34;

  private static final int LAYOUT_RVITEMHOMEVIDEOPLAYLIST = 35;

  private static final int LAYOUT_RVITEMHOMEVIDEOPLAYLISTITEM = 36;

  private static final int LAYOUT_RVITEMHOMEWIDGET = 37;

  private static final int LAYOUT_RVITEMPROMOAD = 38;

  private static final int LAYOUT_RVITEMSCHEDULEEVENT = 39;

  private static final int LAYOUT_RVITEMSCHEDULEMONTH = 40;

  private static final int LAYOUT_RVITEMSCHEDULEMONTHSELECTED = 41;

  private static final int LAYOUT_RVITEMSCHEDULEMONTHS = 42;

  private static final int LAYOUT_RVITEMSCHEDULENOEVENTS = 43;

  private static final int LAYOUT_RVITEMSCHEDULEPADDING = 44;

  private static final int LAYOUT_RVITEMSCHEDULEYEARLYMONTHLYTABS = 45;

  private static final int LAYOUT_RVITEMSCHEDULEYEARSTOURSFILTERS = 46;

  private static final int LAYOUT_USERSTORIESBAR = 47;

  private static final int LAYOUT_WATCHHEATSHEETROUND = 48;

  /**
   * Keys are R.layout resource ids and values are the local numbers above. The initial capacity of
   * 48 matches the 48 entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(48);

  static {
    // The entries are filled once, at class initialization, before any getDataBinder call can read
    // them. Adding a layout means adding a constant, an entry here, a case in getDataBinder and a
    // tag key in InnerLayoutIdLookup. If the entry here is missing, getDataBinder returns null for
    // that layout without ever reaching the tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_broadcast_event, LAYOUT_FRAGMENTLIVEBROADCASTEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_regwall, LAYOUT_FRAGMENTREGWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schedule, LAYOUT_FRAGMENTSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tour_rankings, LAYOUT_FRAGMENTTOURRANKINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_content_sponsor, LAYOUT_INCLUDECONTENTSPONSOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_heat_athlete, LAYOUT_INCLUDEHEATATHLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_heat_athlete_inverse, LAYOUT_INCLUDEHEATATHLETEINVERSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_heat_athlete_unknown, LAYOUT_INCLUDEHEATATHLETEUNKNOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_watch_event_heat, LAYOUT_INCLUDEWATCHEVENTHEAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_watch_event_heat_inverse, LAYOUT_INCLUDEWATCHEVENTHEATINVERSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_watch_event_picker, LAYOUT_INCLUDEWATCHEVENTPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_watch_event_video, LAYOUT_INCLUDEWATCHEVENTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_watch_heat_sheet, LAYOUT_INCLUDEWATCHHEATSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.joint_event_tab, LAYOUT_JOINTEVENTTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listview_item_carousel, LAYOUT_LISTVIEWITEMCAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listview_item_carousel_home_page, LAYOUT_LISTVIEWITEMCAROUSELHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listview_item_event_strip, LAYOUT_LISTVIEWITEMEVENTSTRIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listview_item_rank_athletes_header, LAYOUT_LISTVIEWITEMRANKATHLETESHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listview_watch_landing_section_listview, LAYOUT_LISTVIEWWATCHLANDINGSECTIONLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_watch_event_header, LAYOUT_ROWWATCHEVENTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_watch_event_heats, LAYOUT_ROWWATCHEVENTHEATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_watch_event_link, LAYOUT_ROWWATCHEVENTLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_watch_event_videos, LAYOUT_ROWWATCHEVENTVIDEOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_watch_heat_sheet_header, LAYOUT_ROWWATCHHEATSHEETHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_watch_round_heat, LAYOUT_ROWWATCHROUNDHEAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_banner_ad, LAYOUT_RVITEMBANNERAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_carousel, LAYOUT_RVITEMHOMECAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_carousel_card_item, LAYOUT_RVITEMHOMECAROUSELCARDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_carousel_overflow_item, LAYOUT_RVITEMHOMECAROUSELOVERFLOWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_featured_athlete, LAYOUT_RVITEMHOMEFEATUREDATHLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_hot_drops, LAYOUT_RVITEMHOMEHOTDROPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_upcoming_event, LAYOUT_RVITEMHOMEUPCOMINGEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_upcoming_events, LAYOUT_RVITEMHOMEUPCOMINGEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_video_playlist, LAYOUT_RVITEMHOMEVIDEOPLAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_video_playlist_item, LAYOUT_RVITEMHOMEVIDEOPLAYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_home_widget, LAYOUT_RVITEMHOMEWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_promo_ad, LAYOUT_RVITEMPROMOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_schedule_event, LAYOUT_RVITEMSCHEDULEEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_schedule_month, LAYOUT_RVITEMSCHEDULEMONTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_schedule_month_selected, LAYOUT_RVITEMSCHEDULEMONTHSELECTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_schedule_months, LAYOUT_RVITEMSCHEDULEMONTHS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_schedule_no_events, LAYOUT_RVITEMSCHEDULENOEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_schedule_padding, LAYOUT_RVITEMSCHEDULEPADDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_schedule_yearly_monthly_tabs, LAYOUT_RVITEMSCHEDULEYEARLYMONTHLYTABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_item_schedule_years_tours_filters, LAYOUT_RVITEMSCHEDULEYEARSTOURSFILTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_stories_bar, LAYOUT_USERSTORIESBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.watch_heat_sheet_round, LAYOUT_WATCHHEATSHEETROUND);
  }

  /**
   * Creates the binding for a single inflated root view. Worked path: R.layout.fragment_home looks
   * up to 1, the view's tag must equal "layout/fragment_home_0", and a SwipeListBinding is
   * returned. A resource id not in the table looks up to 0, and the method returns null without
   * touching the view, so callers must handle null. A mapped layout whose view has no tag throws
   * RuntimeException. A mapped layout whose tag names another layout or folder throws
   * IllegalArgumentException, and the message includes the received tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key returns SparseIntArray's default of 0, which skips the whole block below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be mapped, so views of unmapped layouts
      // are never inspected.
      final Object tag = view.getTag();
      if(tag == null) {
        // A mapped layout with an untagged root cannot be confirmed against its expected tag, so
        // it is treated as an error rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      // No default branch is needed here: each local number the table can produce has a case, and
      // every case either returns or throws.
      switch(localizedLayoutId) {
        // Each case has the same shape. One tag string is accepted, made of the folder, the layout
        // name and the suffix _0. On a match, a binding is built from the component and the view;
        // otherwise an IllegalArgumentException names the layout and the tag received.
        case  LAYOUT_FRAGMENTHOME: {
          // The literal is the receiver of equals, so a tag that is not a String simply compares
          // unequal and reaches the exception.
          if ("layout/fragment_home_0".equals(tag)) {
            return new SwipeListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEBROADCASTEVENT: {
          if ("layout/fragment_live_broadcast_event_0".equals(tag)) {
            return new PlayerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_broadcast_event is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGWALL: {
          if ("layout/fragment_regwall_0".equals(tag)) {
            return new MediaCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_regwall is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHEDULE: {
          if ("layout/fragment_schedule_0".equals(tag)) {
            return new SwipeRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOURRANKINGS: {
          if ("layout/fragment_tour_rankings_0".equals(tag)) {
            return new RankingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tour_rankings is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECONTENTSPONSOR: {
          if ("layout/include_content_sponsor_0".equals(tag)) {
            return new SponsorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_content_sponsor is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEHEATATHLETE: {
          if ("layout/include_heat_athlete_0".equals(tag)) {
            return new IncludeHeatAthleteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_heat_athlete is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEHEATATHLETEINVERSE: {
          if ("layout/include_heat_athlete_inverse_0".equals(tag)) {
            return new IncludeHeatAthleteInverseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_heat_athlete_inverse is invalid. Received: " + tag);
        }
        // The class that binds a layout does not always share its name, as here, where
        // include_heat_athlete_unknown is bound by AthleteBarsBinding. To trace a layout, search
        // for its tag string, not a class name.
        case  LAYOUT_INCLUDEHEATATHLETEUNKNOWN: {
          if ("layout/include_heat_athlete_unknown_0".equals(tag)) {
            return new AthleteBarsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_heat_athlete_unknown is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEWATCHEVENTHEAT: {
          if ("layout/include_watch_event_heat_0".equals(tag)) {
            return new HeatCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_watch_event_heat is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEWATCHEVENTHEATINVERSE: {
          if ("layout/include_watch_event_heat_inverse_0".equals(tag)) {
            return new VideoViewStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_watch_event_heat_inverse is invalid. Received: " + tag);
        }
        // This binding class is built from an array of root views, so the single view is wrapped
        // in a one-element array. The View[] overload below builds the same class from the
        // caller's whole array.
        case  LAYOUT_INCLUDEWATCHEVENTPICKER: {
          if ("layout/include_watch_event_picker_0".equals(tag)) {
            return new TourListBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for include_watch_event_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEWATCHEVENTVIDEO: {
          if ("layout/include_watch_event_video_0".equals(tag)) {
            return new IncludeWatchEventVideoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_watch_event_video is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEWATCHHEATSHEET: {
          if ("layout/include_watch_heat_sheet_0".equals(tag)) {
            return new HeatSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for include_watch_heat_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_JOINTEVENTTAB: {
          if ("layout/joint_event_tab_0".equals(tag)) {
            return new LiveStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for joint_event_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWITEMCAROUSEL: {
          if ("layout/listview_item_carousel_0".equals(tag)) {
            return new CarouselBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_item_carousel is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWITEMCAROUSELHOMEPAGE: {
          if ("layout/listview_item_carousel_home_page_0".equals(tag)) {
            return new CarouselBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_item_carousel_home_page is invalid. Received: " + tag);
        }
        // Two tags are accepted because this layout exists in two resource folders that share one
        // R.layout id. The default folder gives the tag "layout/listview_item_event_strip_0" and
        // an EventStripLinearBinding. The sw600dp folder, which Android selects on screens whose
        // smallest width is at least 600dp, gives "layout-sw600dp/listview_item_event_strip_0" and
        // an EventStripBinding. Only the tag's folder prefix tells the two apart.
        case  LAYOUT_LISTVIEWITEMEVENTSTRIP: {
          if ("layout/listview_item_event_strip_0".equals(tag)) {
            return new EventStripLinearBinding(component, view);
          }
          if ("layout-sw600dp/listview_item_event_strip_0".equals(tag)) {
            return new EventStripBinding(component, view);
          }
          // A tag from any other folder variant of this layout is rejected here. Supporting a new
          // variant needs its own check above and its own key in InnerLayoutIdLookup.
          throw new IllegalArgumentException("The tag for listview_item_event_strip is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWITEMRANKATHLETESHEADER: {
          if ("layout/listview_item_rank_athletes_header_0".equals(tag)) {
            return new RankingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_item_rank_athletes_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWWATCHLANDINGSECTIONLISTVIEW: {
          if ("layout/listview_watch_landing_section_listview_0".equals(tag)) {
            return new RecyclerRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listview_watch_landing_section_listview is invalid. Received: " + tag);
        }
        // BlockPresenter comes from the binding package rather than app.ui.binding. It is returned
        // as a ViewDataBinding like the others, so it has to be assignable to that type for this
        // method to compile.
        case  LAYOUT_ROWWATCHEVENTHEADER: {
          if ("layout/row_watch_event_header_0".equals(tag)) {
            return new BlockPresenter(component, view);
          }
          throw new IllegalArgumentException("The tag for row_watch_event_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWWATCHEVENTHEATS: {
          if ("layout/row_watch_event_heats_0".equals(tag)) {
            return new AdCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_watch_event_heats is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWWATCHEVENTLINK: {
          if ("layout/row_watch_event_link_0".equals(tag)) {
            return new LinkItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_watch_event_link is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWWATCHEVENTVIDEOS: {
          if ("layout/row_watch_event_videos_0".equals(tag)) {
            return new VideosHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_watch_event_videos is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWWATCHHEATSHEETHEADER: {
          if ("layout/row_watch_heat_sheet_header_0".equals(tag)) {
            return new NowPlayingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_watch_heat_sheet_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWWATCHROUNDHEAT: {
          if ("layout/row_watch_round_heat_0".equals(tag)) {
            return new WatchEventBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_watch_round_heat is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMBANNERAD: {
          if ("layout/rv_item_banner_ad_0".equals(tag)) {
            return new AdPaddingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_banner_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMECAROUSEL: {
          if ("layout/rv_item_home_carousel_0".equals(tag)) {
            return new HomeCarouselCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_carousel is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMECAROUSELCARDITEM: {
          if ("layout/rv_item_home_carousel_card_item_0".equals(tag)) {
            return new CarouselCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_carousel_card_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMECAROUSELOVERFLOWITEM: {
          if ("layout/rv_item_home_carousel_overflow_item_0".equals(tag)) {
            return new ItemDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_carousel_overflow_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMEFEATUREDATHLETE: {
          if ("layout/rv_item_home_featured_athlete_0".equals(tag)) {
            return new VideoEventBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_featured_athlete is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMEHOTDROPS: {
          if ("layout/rv_item_home_hot_drops_0".equals(tag)) {
            return new AthleteInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_hot_drops is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMEUPCOMINGEVENT: {
          if ("layout/rv_item_home_upcoming_event_0".equals(tag)) {
            return new ScheduleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_upcoming_event is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMEUPCOMINGEVENTS: {
          if ("layout/rv_item_home_upcoming_events_0".equals(tag)) {
            return new TourSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_upcoming_events is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMEVIDEOPLAYLIST: {
          if ("layout/rv_item_home_video_playlist_0".equals(tag)) {
            return new HeatSummaryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_video_playlist is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMEVIDEOPLAYLISTITEM: {
          if ("layout/rv_item_home_video_playlist_item_0".equals(tag)) {
            return new SummaryItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_video_playlist_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMHOMEWIDGET: {
          if ("layout/rv_item_home_widget_0".equals(tag)) {
            return new ResultsRowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_home_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMPROMOAD: {
          if ("layout/rv_item_promo_ad_0".equals(tag)) {
            return new AdBannerBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_promo_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMSCHEDULEEVENT: {
          if ("layout/rv_item_schedule_event_0".equals(tag)) {
            return new ScoreDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_schedule_event is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMSCHEDULEMONTH: {
          if ("layout/rv_item_schedule_month_0".equals(tag)) {
            return new EventItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_schedule_month is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMSCHEDULEMONTHSELECTED: {
          if ("layout/rv_item_schedule_month_selected_0".equals(tag)) {
            return new CarouselHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_schedule_month_selected is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMSCHEDULEMONTHS: {
          if ("layout/rv_item_schedule_months_0".equals(tag)) {
            return new CalendarMonthBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_schedule_months is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMSCHEDULENOEVENTS: {
          if ("layout/rv_item_schedule_no_events_0".equals(tag)) {
            return new MonthBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_schedule_no_events is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMSCHEDULEPADDING: {
          if ("layout/rv_item_schedule_padding_0".equals(tag)) {
            return new ItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_schedule_padding is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMSCHEDULEYEARLYMONTHLYTABS: {
          if ("layout/rv_item_schedule_yearly_monthly_tabs_0".equals(tag)) {
            return new ButtonPairBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_schedule_yearly_monthly_tabs is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMSCHEDULEYEARSTOURSFILTERS: {
          if ("layout/rv_item_schedule_years_tours_filters_0".equals(tag)) {
            return new FilterFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_schedule_years_tours_filters is invalid. Received: " + tag);
        }
        case  LAYOUT_USERSTORIESBAR: {
          if ("layout/user_stories_bar_0".equals(tag)) {
            return new StoriesRowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for user_stories_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_WATCHHEATSHEETROUND: {
          if ("layout/watch_heat_sheet_round_0".equals(tag)) {
            return new AthleteListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_heat_sheet_round is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP; mapped
    // layouts always return or throw inside the switch.
    return null;
  }

  /**
   * Creates a binding for a layout whose root is made of several views. Only
   * include_watch_event_picker is handled here. Any other mapped layout falls out of the switch
   * and returns null, as an unmapped one does. Only the tag of views[0] is checked; the remaining
   * views are passed to the binding without inspection.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning here keeps a null array from throwing NullPointerException and an empty one from
    // throwing ArrayIndexOutOfBoundsException at views[0] below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The first view carries the tag that identifies the layout. A null element at index 0 would
      // throw NullPointerException on this call.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // This follows the same rule as the single-view overload: a mapped layout whose first view
        // has no tag is an error, not a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_INCLUDEWATCHEVENTPICKER: {
          if ("layout/include_watch_event_picker_0".equals(tag)) {
            return new TourListBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for include_watch_event_picker is invalid. Received: " + tag);
        }
      }
    }
    // Returned both for an unmapped layout id and for any mapped layout other than
    // include_watch_event_picker, since the switch has only that one case.
    return null;
  }

  /**
   * Looks up a view tag and returns its R.layout id, or 0 for a null or unknown tag. For example,
   * both "layout/listview_item_event_strip_0" and "layout-sw600dp/listview_item_event_strip_0"
   * return R.layout.listview_item_event_strip, so the folder prefix is not carried into the
   * result.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key is turned into 0
    // explicitly before the int is returned.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. Ids 0 to 17 give a name; any
   * other id gives null, because SparseArray.get returns null for a missing key. For example, 15
   * gives "viewModel" and 0 gives "_all". Callers must be ready for a null result.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call, holding a fresh instance of the data binding
   * library's base adapters mapper. A caller that combines mappers can then also use that mapper's
   * tables for layouts and variable ids not listed in this class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The variable names live in a nested class so that, under Java's class initialization rules,
   * the table is built on the first read of sKeys (the first convertBrIdToString call) rather than
   * when the outer class loads. The class is abstract and only its static field is used, so it is
   * never instantiated.
   */
  private abstract static class InnerBrLookup {
    /**
     * The capacity of 18 equals the number of entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      // Id 0 is "_all", and the remaining names take ids 1 to 17 in alphabetical order. Each
      // number is the exact key convertBrIdToString receives, so renumbering an entry changes
      // which name that id returns.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "athleteViewModel");
      sKeys.put(3, "bannerAdViewModel");
      sKeys.put(4, "eventSelectorViewModel");
      sKeys.put(5, "eventVideosViewModel");
      sKeys.put(6, "heatAthleteViewModel");
      sKeys.put(7, "heatSheetViewModel");
      sKeys.put(8, "heatViewModel");
      sKeys.put(9, "jointEventTabViewModel");
      sKeys.put(10, "listener");
      sKeys.put(11, "mensJointEventTabViewModel");
      sKeys.put(12, "promoAdViewModel");
      sKeys.put(13, "roundViewModel");
      sKeys.put(14, "videoViewModel");
      sKeys.put(15, "viewModel");
      sKeys.put(16, "womensJointEventTabViewModel");
      sKeys.put(17, "yearAndTourFiltersViewModel");
    }
  }

  /**
   * The tag-to-layout table for getLayoutId. It is built lazily in the same way as InnerBrLookup,
   * on the first getLayoutId call with a non-null tag, since a null tag returns before sKeys is
   * read.
   */
  private abstract static class InnerLayoutIdLookup {
    /**
     * 49 entries are put below: one per layout, plus the extra sw600dp tag for
     * listview_item_event_strip.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(49);

    static {
      // Keys take the form "<folder>/<layout name>_0". They must match the strings getDataBinder
      // compares against character for character, or the two methods disagree about the same view.
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_live_broadcast_event_0", R.layout.fragment_live_broadcast_event);
      sKeys.put("layout/fragment_regwall_0", R.layout.fragment_regwall);
      sKeys.put("layout/fragment_schedule_0", R.layout.fragment_schedule);
      sKeys.put("layout/fragment_tour_rankings_0", R.layout.fragment_tour_rankings);
      sKeys.put("layout/include_content_sponsor_0", R.layout.include_content_sponsor);
      sKeys.put("layout/include_heat_athlete_0", R.layout.include_heat_athlete);
      sKeys.put("layout/include_heat_athlete_inverse_0", R.layout.include_heat_athlete_inverse);
      sKeys.put("layout/include_heat_athlete_unknown_0", R.layout.include_heat_athlete_unknown);
      sKeys.put("layout/include_watch_event_heat_0", R.layout.include_watch_event_heat);
      sKeys.put("layout/include_watch_event_heat_inverse_0", R.layout.include_watch_event_heat_inverse);
      sKeys.put("layout/include_watch_event_picker_0", R.layout.include_watch_event_picker);
      sKeys.put("layout/include_watch_event_video_0", R.layout.include_watch_event_video);
      sKeys.put("layout/include_watch_heat_sheet_0", R.layout.include_watch_heat_sheet);
      sKeys.put("layout/joint_event_tab_0", R.layout.joint_event_tab);
      sKeys.put("layout/listview_item_carousel_0", R.layout.listview_item_carousel);
      sKeys.put("layout/listview_item_carousel_home_page_0", R.layout.listview_item_carousel_home_page);
      sKeys.put("layout/listview_item_event_strip_0", R.layout.listview_item_event_strip);
      // This is a second key for the same layout id, so tags from both the default and the sw600dp
      // folder resolve. getDataBinder tells the two apart again by the full tag.
      sKeys.put("layout-sw600dp/listview_item_event_strip_0", R.layout.listview_item_event_strip);
      sKeys.put("layout/listview_item_rank_athletes_header_0", R.layout.listview_item_rank_athletes_header);
      sKeys.put("layout/listview_watch_landing_section_listview_0", R.layout.listview_watch_landing_section_listview);
      sKeys.put("layout/row_watch_event_header_0", R.layout.row_watch_event_header);
      sKeys.put("layout/row_watch_event_heats_0", R.layout.row_watch_event_heats);
      sKeys.put("layout/row_watch_event_link_0", R.layout.row_watch_event_link);
      sKeys.put("layout/row_watch_event_videos_0", R.layout.row_watch_event_videos);
      sKeys.put("layout/row_watch_heat_sheet_header_0", R.layout.row_watch_heat_sheet_header);
      sKeys.put("layout/row_watch_round_heat_0", R.layout.row_watch_round_heat);
      sKeys.put("layout/rv_item_banner_ad_0", R.layout.rv_item_banner_ad);
      sKeys.put("layout/rv_item_home_carousel_0", R.layout.rv_item_home_carousel);
      sKeys.put("layout/rv_item_home_carousel_card_item_0", R.layout.rv_item_home_carousel_card_item);
      sKeys.put("layout/rv_item_home_carousel_overflow_item_0", R.layout.rv_item_home_carousel_overflow_item);
      sKeys.put("layout/rv_item_home_featured_athlete_0", R.layout.rv_item_home_featured_athlete);
      sKeys.put("layout/rv_item_home_hot_drops_0", R.layout.rv_item_home_hot_drops);
      sKeys.put("layout/rv_item_home_upcoming_event_0", R.layout.rv_item_home_upcoming_event);
      sKeys.put("layout/rv_item_home_upcoming_events_0", R.layout.rv_item_home_upcoming_events);
      sKeys.put("layout/rv_item_home_video_playlist_0", R.layout.rv_item_home_video_playlist);
      sKeys.put("layout/rv_item_home_video_playlist_item_0", R.layout.rv_item_home_video_playlist_item);
      sKeys.put("layout/rv_item_home_widget_0", R.layout.rv_item_home_widget);
      sKeys.put("layout/rv_item_promo_ad_0", R.layout.rv_item_promo_ad);
      sKeys.put("layout/rv_item_schedule_event_0", R.layout.rv_item_schedule_event);
      sKeys.put("layout/rv_item_schedule_month_0", R.layout.rv_item_schedule_month);
      sKeys.put("layout/rv_item_schedule_month_selected_0", R.layout.rv_item_schedule_month_selected);
      sKeys.put("layout/rv_item_schedule_months_0", R.layout.rv_item_schedule_months);
      sKeys.put("layout/rv_item_schedule_no_events_0", R.layout.rv_item_schedule_no_events);
      sKeys.put("layout/rv_item_schedule_padding_0", R.layout.rv_item_schedule_padding);
      sKeys.put("layout/rv_item_schedule_yearly_monthly_tabs_0", R.layout.rv_item_schedule_yearly_monthly_tabs);
      sKeys.put("layout/rv_item_schedule_years_tours_filters_0", R.layout.rv_item_schedule_years_tours_filters);
      sKeys.put("layout/user_stories_bar_0", R.layout.user_stories_bar);
      // With this last entry, the table covers the same 48 layouts as INTERNAL_LAYOUT_ID_LOOKUP,
      // and it is the only table that also holds the sw600dp tag.
      sKeys.put("layout/watch_heat_sheet_round_0", R.layout.watch_heat_sheet_round);
    }
  }
}
