/*
 * Keeps favorite tour ids in a static set backed by its own preferences file, stored as a
 * "#"-joined string under "tourIds". addTour and removeTour always update the set and preferences
 * locally. Then, if a session exists and the sync flag is true, they send the change to the
 * server; otherwise they call BrazeHelper.register. A failed server request is undone by the
 * opposite method with sync off. There is no dialog and no callback.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.ServiceDataLoader;
import app.common.HttpRequests;
import app.ui2.BrazeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.android.AspApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class FavoriteTours
{
	/**
	 * Null until loaded; getFavoriteTours leaves it null when nothing has been stored yet, so the
	 * mutating methods create it themselves.
	 */
	public static Set favoriteTourIds;
	public static final String LOG_TAG = "n";
	
	/**
	 * When there is no session or syncWithServer is false, the else branch calls
	 * BrazeHelper.register instead of the server call.
	 */
	public static void addTour(final Context context, final String tourId, boolean syncWithServer)
	{
		// This first call loads stored ids, but the field can still be null if nothing was ever
		// saved, hence the guard below.
		getFavoriteTours(context);
		if (favoriteTourIds == null)
		{
			favoriteTourIds = new HashSet();
		}
		// Returns the same object as the field, now non-null, so adding to tourIds also changes
		// favoriteTourIds.
		Set tourIds = getFavoriteTours(context);
		tourIds.add(tourId);
		AspApplication.logInfo(LOG_TAG, "addToFavorites -- Add Tour: " + tourId + ", Currently: " + favoriteTourIds);

		saveFavoriteTours(context, tourIds);

		final UserSession account = UserSession.restoreSession(context);
		if (account != null && syncWithServer) {
			final ServiceDataLoader loader = AspApplication.getInstance().getServiceDataLoader();
			loader.addFavoriteModels(context, account, "tour", new String[] {tourId},
                    new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    // Only after the server accepts the change does the session refresh its own
                    // copy of the favorite tours.
                    account.updateFavoriteTours(context);
                    AspApplication.logInfo(LOG_TAG, "addToFavorites- onResponse");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AspApplication.logInfo(LOG_TAG, "addToFavorites- onErrorResponse");
                    // Rollback through removeTour with confirm false, which itself goes on to
                    // BrazeHelper.register.
                    removeTour(context, tourId, false);
                }
            }));
		} else {
			BrazeHelper.register(context);
		}
	}

	/**
	 * Removes every stored tour id and resets the cache, so the next read sees no stored value and
	 * returns null.
	 */
	public static void clearPreferences(Context context){

		SharedPreferences settings = context.getSharedPreferences("com.lorbebex.FAVOUR_TOUR_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();

		favoriteTourIds = null;
	}
	
	/**
	 * Loads only when the cache is null and a value is stored, and may return null. Pieces are
	 * added as they are, empty ones included, so "3#5" yields {"3","5"}.
	 */
	public static Set getFavoriteTours(Context context) {
		if (favoriteTourIds == null) {
			SharedPreferences mPrefs = context.getSharedPreferences("com.lorbebex.FAVOUR_TOUR_PREFERENCES", Context.MODE_PRIVATE);
			String tourIds = mPrefs.getString("tourIds", null);
			AspApplication.logInfo(LOG_TAG, "Favorited tours: " + tourIds);
			
			if (tourIds != null) {
				favoriteTourIds = new HashSet();
				String[] split = tourIds.split("#");
				for (String id : split) {
					try {
						favoriteTourIds.add(id);
						AspApplication.logInfo(LOG_TAG, "Added tour Id: " + id);
					} catch (NumberFormatException e) {
						AspApplication.logInfo(LOG_TAG, "Invalid tour Id: " + id);
					}
				}
				AspApplication.logInfo(LOG_TAG, "getFavoriteTours -- From preferences: " + favoriteTourIds);
			}
		}
		
		return favoriteTourIds;
	}
	
	public static boolean hasTourFlag(String tourId) {
		
		// A null notificationEnabledForLoggedOut flag counts as false.
		Boolean flag = new Tour(tourId).isNotificationEnabledForLoggedOut();
		if (flag != null)
			return flag;
		return false;
	}
	
	/**
	 * Returns false for a null set. Otherwise it compares the tour's id with each stored element
	 * using equals.
	 */
	public static boolean isTourFavorite(Context context, Tour tour) {
		
		Set favorites = getFavoriteTours(context);
		if (favorites != null) {
			String tourId = tour.getId();
			for (Iterator it = favorites.iterator(); it.hasNext();) {
				Object next = it.next();
				if (tourId.equals(next)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Here confirm plays the role of the sync flag: the local removal happens regardless, and only
	 * the server call depends on it.
	 */
	public static void removeTour(final Context context, final String tourId, boolean confirm) {
		
		getFavoriteTours(context);
		if (favoriteTourIds == null) {
			favoriteTourIds = new HashSet();
		}
		
		AspApplication.logInfo(LOG_TAG, "removeFromFavorites -- Remove Tour: " + tourId + ", Currently: " + favoriteTourIds);
		favoriteTourIds.remove(tourId);
		saveFavoriteTours(context, favoriteTourIds);
		final UserSession account = UserSession.restoreSession(context);
		if (account != null && confirm) {
			final ServiceDataLoader loader = AspApplication.getInstance().getServiceDataLoader();
			loader.removeFavoriteModels(context, account, "tour", new String[] {tourId},
                    new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    account.updateFavoriteTours(context);
                    AspApplication.logInfo(LOG_TAG, "removeFromFavorites- onResponse");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AspApplication.logInfo(LOG_TAG, "removeFromFavorites- onErrorResponse");
                    // Rollback through addTour with syncWithServer false, which also ends in
                    // BrazeHelper.register.
                    addTour(context, tourId, false);
                }
            }));
		} else {
			BrazeHelper.register(context);
		}
	}
	
	/**
	 * Same joining as the athlete version, so {"3","5"} is stored as "3#5"; the passed set becomes
	 * the shared cache.
	 */
	public static void saveFavoriteTours(Context context, Set tourIds) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.lorbebex.FAVOUR_TOUR_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPrefs.edit();
		StringBuilder builder = new StringBuilder();
		for (Iterator it = tourIds.iterator(); it.hasNext();) {
			builder.append((String) it.next());
			if (it.hasNext())
				builder.append("#");
		}
		String value = builder.toString();
		AspApplication.logInfo(LOG_TAG, value);
		
		edit.putString("tourIds", value);
		edit.commit();
		
		AspApplication.logInfo(LOG_TAG, "setFavoriteTours -- " + value);
		favoriteTourIds = tourIds;
	}
	
}
