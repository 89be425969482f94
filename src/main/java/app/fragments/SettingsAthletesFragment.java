/*
 * Settings screen for athlete notifications. onCreateView shows either a following summary or a
 * rankings link, depending on the saved favourite athletes, and shows a one-time intro. Each
 * onResume reloads notifications. On success the items from getByType(2) are split: slider items
 * go to the wave score control and the rest fill a checkable list. Tapping a row toggles its
 * subscription, and releasing the seek bar subscribes the slider athlete with a score of 6 +
 * progress.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;

import app.adapters.NotificationAdapter;
import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.FavoriteAthletes;
import app.content.NotificationItem;
import app.content.UserSession;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyNonScrollableListView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SettingsAthletesFragment extends SingleActivityFragment {

	/**
	 * Taken in onCreate; used for navigation and for every subscription call.
	 */
	private SingleActivity hostActivity;
    private View followingContainer;
    private View rankingsContainer;
    /**
     * The slider item found by the last successful load, read by the seek bar and row listeners;
     * when several items match, the last one wins.
     */
    private NotificationItem athlete;
    private LinearLayout seekBarContainer;
    private RelativeLayout waveScoreSettings;
    private SlyTextView waveScoreValue;
    private SeekBar waveScoreSeekBar;

	/**
	 * Only the label changes while dragging; the subscription is saved when the touch ends.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: progress 3 shows "9.0".
            waveScoreValue.setText("" + progressToWaveScore(progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Update the checkbox item in the listview
			if (!NotificationAdapter.isChecked(waveScoreSettings)) {
				NotificationAdapter.setSelectedState(waveScoreSettings, true);
			}
			float waveScore = progressToWaveScore(seekBar.getProgress());
            AspApplication.logInfo(TAG, "Progress - ID: " + athlete.getId() + ", Value: " + waveScore);

			// Update the notification settings for this athlete
			NotificationItem.addSubscription(hostActivity, athlete.getId(), Float.toString(waveScore));
		}
	};

    private static final String TAG = "SettingsAthletesFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is taken in onCreate so the click listeners created later can use it.
		this.hostActivity = getSingleActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_athletes, container, false);

        followingContainer = view.findViewById(R.id.following_athletes_container);
		View.OnClickListener followingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	hostActivity.showFragment(new SettingsAthletesFollowingFragment());
            }
        };
        followingContainer.setOnClickListener(followingClickListener);

        rankingsContainer = view.findViewById(R.id.visit_rankings_container);
		View.OnClickListener rankingsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Bundle args = new Bundle();
            	args.putBoolean("drawerFragment", false);
            	RankingsFragment fragment = new RankingsFragment();
            	fragment.setArguments(args);
            	hostActivity.showFragment(fragment);
            }
        };
        rankingsContainer.setOnClickListener(rankingsClickListener);

        //Pre-configure following or rankings based on whether user following anyone
		Set<String> followingSet = FavoriteAthletes.getFavoriteAthletes(getActivity());
		View followImage = view.findViewById(R.id.follow_image);
        // A null or empty set shows the rankings link; any favourite shows the following summary.
        if (followingSet != null && followingSet.size() > 0) {
        	String count;
        	// One favourite uses the singular string; two or more use the formatted count.
        	if (followingSet.size() == 1) {
        		count = getString(R.string.settings_athletes_follow_single_count);
        	} else {
        		count = getString(R.string.settings_athletes_following_count, followingSet.size());
        	}
        	SlyTextView followCount = view.findViewById(R.id.following_athlete_count);
        	followCount.setText(count);
        	followingContainer.setVisibility(View.VISIBLE);
        	// The image opens the same screen as whichever container is visible.
        	followImage.setOnClickListener(followingClickListener);
        	rankingsContainer.setVisibility(View.GONE);
        } else {
        	followingContainer.setVisibility(View.GONE);
        	rankingsContainer.setVisibility(View.VISIBLE);
        	followImage.setOnClickListener(rankingsClickListener);
        }

        seekBarContainer = (LinearLayout) view.findViewById(R.id.wavescore_seek_bar_container);
        waveScoreSettings = (RelativeLayout) view.findViewById(R.id.listview_wave_score_settings);
        waveScoreValue = (SlyTextView) view.findViewById(R.id.wave_score_seek_bar_value);
        waveScoreSeekBar = (SeekBar) view.findViewById(R.id.wave_score_seek_bar);
        
        /* First time dialog */
    	if (!FavoriteAthletes.hasSeenIntro(hostActivity)) {
    		final RelativeLayout introContainer = (RelativeLayout) view.findViewById(R.id.settings_intro_container);
    		introContainer.setVisibility(View.VISIBLE);
    		
    		final View introDismiss = view.findViewById(R.id.settings_intro_close);
    		introDismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					introContainer.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
						@Override
					    public void onAnimationEnd(Animator animation) {
							// Hiding after the fade takes the finished intro out of the layout.
							introContainer.setVisibility(View.GONE);
						}
					});
					FavoriteAthletes.setIntroSeen(hostActivity);
				}
			});
    	}

        view.findViewById(R.id.footer).setLayoutParams(createLinearHeaderParams(getActivity()));

		EdgeToEdgeHelper.applyNavigationBarInsets(view);
		return view;
    }
    

	protected int waveScoreToProgress(float waveScore) {
		// Inverse of progressToWaveScore: 8.0 gives 2, and 7.6 gives round(1.6) = 2.
		return Math.round((waveScore - 6) / 1);
	}
	
	private float progressToWaveScore(int progress) {
		// Example: progress 0 gives 6.0, and progress 4 gives 10.0.
		float waveScore = 6 + (progress * 1);
		return waveScore;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		AspApplication.getInstance().getTracker().logScreenView(TAG, getPageName());
		// Reloading on every resume refreshes the list after the user returns from another screen.
		loadAthleteNotifications();
	}

	private void loadAthleteNotifications() {
		HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(
				new Response.Listener<Boolean>() {
					@Override
					public void onResponse(Boolean isSuccess) {
                        AspApplication.logInfo(TAG, "onResponse");

						// Ensure fragment is still visible
						if (SettingsAthletesFragment.this.isVisible()) {
							// Initialise the list of favorite athletes with the latest data
							List<NotificationItem> favorites = NotificationItem.getByType(2);
							Iterator<NotificationItem> athleteIterator = favorites.iterator();
							while (athleteIterator.hasNext()) {
								NotificationItem item = athleteIterator.next();
								// Removing through the iterator keeps the loop valid while slider
								// items leave the list.
								if (item.isSliderItem()) {
									athlete = item;
									// Remove from the favorites list and only show in the slider control
									athleteIterator.remove();
								}
							}

							// Show the remaining items in the list
							final NotificationAdapter adapter = new NotificationAdapter(hostActivity, favorites);
							SlyNonScrollableListView listView = (SlyNonScrollableListView) getView().findViewById(R.id.athlete_notifications);
							listView.setAdapter(adapter);

							// Refresh the current listener and reattach each time
                            listView.setOnItemClickListener(null);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Toggles the tapped row and its subscription; a check
									// subscribes with no value.
									NotificationItem athlete = (NotificationItem) adapter.getItem(position);
									
									if (NotificationAdapter.isChecked(view)) {
										NotificationAdapter.setSelectedState(view, false);
										NotificationItem.removeSubscription(hostActivity, athlete.getId());
									} else {
										NotificationAdapter.setSelectedState(view, true);
										NotificationItem.addSubscription(hostActivity, athlete.getId(), null);
									}

                                    AspApplication.logInfo(TAG, "Clicked on notification id: " + id);
								}
							});

                            // With no favourites the list is frozen and the slider is left
                            // untouched; the slider is set up only when a slider item was found.
                            if (FavoriteAthletes.getFavoriteAthletes(hostActivity).size() == 0) {
								adapter.freeze();
							
							} else if (athlete != null) {
								// Default to visible state
								seekBarContainer.setVisibility(View.VISIBLE);

								// The slider row is a layout view, not one from the adapter, so it
								// gets a holder and binding here.
								NotificationAdapter.createHolder(waveScoreSettings);
								NotificationAdapter.bindNotification(waveScoreSettings, athlete);

								// The listener is attached before setProgress below, so the label
								// also updates from that call.
								waveScoreSeekBar.setOnSeekBarChangeListener(seekBarListener);
								NotificationAdapter.setEnabledState(waveScoreSettings, true);

								// Make the custom view clickable
								waveScoreSettings.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Checking the row uses the seek bar's current score;
										// unchecking removes the subscription.
										if (NotificationAdapter.isChecked(v)) {
											NotificationAdapter.setSelectedState(v, false);

											// Update the notification settings for this athlete
											NotificationItem.removeSubscription(hostActivity, athlete.getId());
										} else {
											NotificationAdapter.setSelectedState(v, true);

											float waveScore = progressToWaveScore(waveScoreSeekBar.getProgress());

											// Update the notification settings for this athlete
											NotificationItem.addSubscription(hostActivity, athlete.getId(), Float.toString(waveScore));
										}
									}
								});

								// Reset the state based on the user settings
								Set<String> favorites2 = NotificationItem.getSelectedIds(hostActivity);
								if (favorites2.contains(athlete.getId())) {
									NotificationAdapter.setSelectedState(waveScoreSettings, true);
								}

								// Initialize wave score position using the saved user settings otherwise use a default value
								float waveScore = 8.0F;
								try {
									waveScore = Float.parseFloat(athlete.getSavedValue(UserSession.restoreSession(hostActivity)));

								} catch (NumberFormatException e) {
								} catch (NullPointerException e) {
								}
								int progress = waveScoreToProgress(waveScore);
								waveScoreSeekBar.setProgress(progress);

                                waveScoreValue.setText("" + waveScore);
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        AspApplication.logInfo(TAG, "onError");
					}
				}
		);

		// The callbacks above run once the notifications have loaded.
		AspApplication.getInstance().getAppComponent().loadNotifications(callbacks);
	}

	@Override
    public boolean isDrawerFragment() {
        return false;
    }

    @Override
	public void setupActionBar() {
		UiUtils.setUpActionBarHome(hostActivity);
		
		ActionBar actionBar = getSingleActivity().getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.settings_athletes_title);
		
        Resources resources = getActivity().getResources();
		Drawable actionBarStyle = resources.getDrawable(R.drawable.asp_actionbar);
		// 0xFF makes the action bar background fully opaque.
		actionBarStyle.setAlpha(0xFF);
		actionBar.setBackgroundDrawable(actionBarStyle);
		
		analytics.UiUtils.showToolbarShadow(getSingleActivity());
	}

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.SETTINGS_ATHLETES;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public boolean hasContent() {
        return true;
    }
}
