/*
 * Keeps the user's favorite athlete ids in a static in-memory set that is loaded lazily from a
 * private SharedPreferences file and written back to it as one "#"-joined string. Adds and removes
 * change the set and the preferences first. When server sync applies and a session exists, they
 * then send the change through the service data loader. A failed request undoes the local change
 * by calling the opposite method with sync off. Removal with confirmation first shows an unfollow
 * dialog, and it changes nothing until the confirm button is pressed.
 */
package app.content;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.ServiceDataLoader;
import app.common.HttpRequests;
import app.fragments.LoginFragment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public abstract class FavoriteAthletes
{
	/**
	 * Shared cache of ids as strings, where null means not loaded yet or reset by
	 * clearPreferences; getFavoriteAthletes creates it on demand, and saveFavoriteAthletes
	 * replaces it with whatever set it is given.
	 */
	public static Set favoriteAthleteIds;
	public static final String LOG_TAG = "m";
	
	/**
	 * In addAthlete, onSuccess fires only after the server answers. In removeAthlete, onSuccess
	 * fires as soon as confirm is pressed, and onError may still follow if the server request
	 * later fails; onError also reports the cancel button.
	 */
	public interface FavoriteCallback {
	    /**
	     * Callback for when the operation (add/remove) finishes.
	     */
	    void onSuccess();
	    void onError();
	}
	
	/**
	 * With syncWithServer and no session, nothing is added. The login screen opens
	 * instead (source 3, which returns to the athlete), and only when the context is a SingleActivity. With syncWithServer
	 * false, the add is always local only.
	 */
	public static void addAthlete(final Context context, final String athleteId, boolean syncWithServer,
                                  final FavoriteCallback callback)
	{
	    // The session is restored first because its absence, together with syncWithServer, decides
	    // between opening the login screen and going ahead.
	    final UserSession account = UserSession.restoreSession(context);
	    if (account == null && syncWithServer) {
	        if (context instanceof SingleActivity) {
	            LoginFragment fragment = new LoginFragment();
	            Bundle extras = new Bundle();
	            extras.putString("athleteId", athleteId);
	            extras.putInt("source", 3);
	            fragment.setArguments(extras);
	            ((SingleActivity) context).showFragment(fragment);
	        }
	        // Neither callback method runs on this path, so a caller waiting on the callback gets
	        // no answer.
	        return;
	    }
		// Loads the set from preferences if it is null, so the new id joins the stored ids instead
		// of replacing them, and the add never hits a null field.
		getFavoriteAthletes(context);
		favoriteAthleteIds.add(athleteId);
		AspApplication.logInfo(LOG_TAG, "addToFavorites -- Add Athlete: " + athleteId + ", Currently: " + favoriteAthleteIds);

		// Persisted before any request is sent, so the athlete shows as a favorite at once; the
		// error listener below reverts this.
		saveFavoriteAthletes(context, favoriteAthleteIds);

		if (syncWithServer) {
		    final ServiceDataLoader loader = AspApplication.getInstance().getServiceDataLoader();
			// Drops the loader's timestamp for this user's feed key; for user id 42 the key is
			// "userFeed_42_0_20".
			loader.removeTimestamp(String.format(Locale.US, "userFeed_%s_%d_%d",
                    account.getUserId(), 0, 20));
		    loader.addFavoriteModels(context, account, "athlete", new String[] {athleteId},
                    new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            // Server callbacks from add and remove all lock on the class, so a
                            // response and a rollback never run interleaved.
                            synchronized (FavoriteAthletes.class) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                account.updateFavoriteAthletes(context);
                                AspApplication.logInfo(LOG_TAG, "addToFavorites- onResponse - AthleteId " + athleteId);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            synchronized (FavoriteAthletes.class) {
                                AspApplication.logInfo(LOG_TAG, "addToFavorites- onErrorResponse - AthleteId " + athleteId);
                                if (callback != null) {
                                    callback.onError();
                                }
                                // Rollback with confirm false removes the id locally and saves,
                                // with no dialog, server call or callback, so a failure cannot
                                // bounce back and forth.
                                removeAthlete(context, athleteId, false, null);
                            }
                        }
                    }));
		}
	}

	/**
	 * Wipes the whole preferences file, the intro flag included; the null cache makes the next
	 * read reload from the now empty file.
	 */
	public static void clearPreferences(Context context){

		SharedPreferences settings = context.getSharedPreferences("com.lorbebex.FAVOUR_ATHLETE_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();

		favoriteAthleteIds = null;
	}

	/**
	 * Returns the cached set if there is one; otherwise parses the stored string, skipping empty
	 * pieces, so "#12##34" yields {"12","34"}.
	 */
	public static Set getFavoriteAthletes(Context context) {
		if (favoriteAthleteIds != null) {
			return favoriteAthleteIds;
		}
		
		// Created before reading, so with nothing stored the method returns an empty set rather
		// than null, which addAthlete and removeAthlete rely on.
		initFavorites();
		
		SharedPreferences mPrefs = context.getSharedPreferences("com.lorbebex.FAVOUR_ATHLETE_PREFERENCES", Context.MODE_PRIVATE);
		String athleteIds = mPrefs.getString("athleteIds", null);
		AspApplication.logInfo(LOG_TAG, "Favorited athletes: " + athleteIds);
		
		if (athleteIds != null) {
			String[] ids = athleteIds.split("#");
			for (String id : ids) {
				try {
					if (!id.isEmpty()) {
						favoriteAthleteIds.add(id);
						AspApplication.logInfo(LOG_TAG, "Added athlete Id: " + id);
					}
				} catch (NumberFormatException e) {
					AspApplication.logInfo(LOG_TAG, "Invalid athlete Id: " + id);
				}
			}
			AspApplication.logInfo(LOG_TAG, "getFavoriteAthletes -- From preferences: " + favoriteAthleteIds);
		}
		
		return favoriteAthleteIds;
	}
	
	public static void initFavorites()
	{
		if (favoriteAthleteIds == null) {
			favoriteAthleteIds = new HashSet();
		}
	}

	public static boolean isFavoriteAthlete(Context context, Athlete athlete) {
		return isFavoriteAthleteId(context, athlete.getId());
	}

	public static boolean isFavoriteAthleteId(Context context, String athleteId) {
		return getFavoriteAthletes(context).contains(athleteId);
	}
	
	/**
	 * Reads false until setIntroSeen runs, and again after clearPreferences.
	 */
	public static boolean hasSeenIntro(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.lorbebex.FAVOUR_ATHLETE_PREFERENCES", Context.MODE_PRIVATE);
		return mPrefs.getBoolean("intro", false);
	}
	
	/**
	 * With confirm false the id is removed and saved at once, with no server call and no callback;
	 * with confirm true nothing changes until the dialog's confirm button is pressed.
	 */
	public static void removeAthlete(final Context context, final String athleteId, boolean confirm,
                                     final FavoriteCallback callback) {
		getFavoriteAthletes(context);
		
		if (!confirm) {
			favoriteAthleteIds.remove(athleteId);
			saveFavoriteAthletes(context, favoriteAthleteIds);
			return;
		}
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_unfollow_athlete);

		((View) dialog.findViewById(R.id.athlete_unfollow_cancel)).setOnClickListener(view -> {
            // Cancelling leaves the set untouched and reports it through onError.
            if (callback != null) {
                callback.onError();
            }
            dialog.dismiss();
        });

		// The dialog text is filled with the full name of an Athlete built from the id alone.
		String unfollowMessage = context.getString(R.string.athlete_unfollow_confirm_message, new Athlete(athleteId).getFullName());
		((SlyTextView) dialog.findViewById(R.id.athlete_unfollow_confirm_message)).setText(unfollowMessage);

		((Button) dialog.findViewById(R.id.athlete_unfollow_confirm)).setOnClickListener(view -> {
            AspApplication.logInfo(LOG_TAG, "removeFromFavorites -- Remove Athlete: " + athleteId + ", Currently: " + favoriteAthleteIds);
            // The local removal and save happen before the session check, so the removal sticks
            // even when logged out.
            favoriteAthleteIds.remove(athleteId);
            saveFavoriteAthletes(context, favoriteAthleteIds);

            if (callback != null) {
                callback.onSuccess();
            }

            final UserSession account = UserSession.restoreSession(context);
            // Without a session the removal stays local only, and the dialog just closes.
            if (account == null) {
                dialog.dismiss();
                return;
            }

            final ServiceDataLoader loader = AspApplication.getInstance().getServiceDataLoader();
            loader.removeTimestamp(String.format(Locale.US, "userFeed_%s_%d_%d",
                    account.getUserId(), 0, 20));
            loader.removeFavoriteModels(context, account, "athlete", new String[] {athleteId},
                    new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            synchronized (FavoriteAthletes.class) {
                                account.updateFavoriteAthletes(context);
                                AspApplication.logInfo(LOG_TAG, "removeFromFavorites- onResponse - AthleteId: " + athleteId);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AspApplication.logInfo(LOG_TAG, "removeFromFavorites- onErrorResponse - AthleteId " + athleteId);
                            synchronized (FavoriteAthletes.class) {
                                // Rollback uses syncWithServer false, which skips the login check
                                // and the server call and only re-adds the id locally.
                                addAthlete(context, athleteId, false, null);
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        }
                    }));

			// The dialog closes once the request is queued, without waiting for its response.
			dialog.dismiss();
		});
		
		dialog.show();
	}
	
	/**
	 * Joins the ids with "#" between them and no trailing separator, so {"7","9"} is stored as
	 * "7#9" in the set's iteration order. An empty set stores "", which loads back as an empty
	 * set. Each element is cast to String, and the passed set itself becomes the shared cache.
	 */
	public static void saveFavoriteAthletes(Context context, Set athleteIds) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.lorbebex.FAVOUR_ATHLETE_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		StringBuilder builder = new StringBuilder();
		for (Iterator it = athleteIds.iterator(); it.hasNext();) {
			builder.append((String) it.next());
			if (it.hasNext())
				builder.append("#");
		}
		String value = builder.toString();
		AspApplication.logInfo(LOG_TAG, value);
		
		edit.putString("athleteIds", value);
		edit.commit();
		
		AspApplication.logInfo(LOG_TAG, "setFavoriteAthletes -- " + value);
		FavoriteAthletes.favoriteAthleteIds = athleteIds;
	}
	
	public static void setIntroSeen(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.lorbebex.FAVOUR_ATHLETE_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putBoolean("intro", true);
		edit.commit();
	}

}
