/*
 * Records, per event, whether its spoiler has been seen, as boolean flags in a private
 * shared-preferences file keyed by a string resource formatted with the event value; also builds a
 * comparator ordering athletes by a round's float value for their id.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbebex.android.R;

import app.content.Athlete;
import app.content.Round;

import java.util.Comparator;

public class WatchHeatPreferences {

  private final Context context;
  private final SharedPreferences preferences;

  public WatchHeatPreferences(Context context) {
    this(context, context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE));
  }

  WatchHeatPreferences(Context context, SharedPreferences preferences){
    this.context = context.getApplicationContext();
    this.preferences = preferences;
  }

  public boolean hasSeenSpoiler(String eventSpoiler){
    // Null is reported as unseen and is never stored.
    if(eventSpoiler == null){
      return false;
    }
    return preferences.getBoolean(spoilerKey(eventSpoiler), false);
  }

  public void markSpoilerSeen(String eventSpoiler){
    if(eventSpoiler == null){
      return;
    }
    // commit writes synchronously, so the flag is saved before this method returns.
    preferences.edit()
        .putBoolean(spoilerKey(eventSpoiler), true)
        .commit();
  }

  private String spoilerKey(String eventSpoiler) {
    return String.format(context.getString(R.string.watch_heat_spoiler), eventSpoiler);
  }

  public static Comparator heatComparator(final Round round) {
    return new Comparator() {
      @Override
      public int compare(Object object1, Object object2) {
        return compareHeat((Athlete) object1, (Athlete) object2);
      }

      private int compareHeat(Athlete a, Athlete b) {
        float totalA = round.getFloatValue(a.getId());
        float totalB = round.getFloatValue(b.getId());
        // Descending order: 12.5 sorts before 9.0, and equal values give 0.
        return totalA > totalB ? -1 : (totalA < totalB ? 1 : 0);
      }
    };
  }

}
