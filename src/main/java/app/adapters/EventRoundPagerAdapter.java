/*
 * Gives a fragment pager one RoundFragment page per entry in the rounds list, built from the
 * event's id and that entry's key, and uses the entry's round name as the page title. Entries are
 * cast to Heat2, and a null list gives zero pages.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorbebex.android.AspApplication;

import app.content.Event;
import app.content.Heat2;
import app.content.loader.EventLoader;
import app.fragments.RoundFragment;

import java.util.List;

public class EventRoundPagerAdapter extends FragmentStatePagerAdapter {

    private final Event event;
    private final List rounds;

    public EventRoundPagerAdapter(FragmentManager fm, Event event, List rounds) {
        super(fm);

        this.event = event;
        this.rounds = rounds;
    }

    public int getCount() {
        return this.rounds != null ? this.rounds.size() : 0;
    }

    public Fragment getItem(int i) {
        Heat2 heat = (Heat2)this.rounds.get(i);
        AspApplication.logInfo("EventRoundFragmentAdapter", "EventId: " + this.event.getEventId() + ". RoundId : " + heat.getKey());
        return RoundFragment.newInstance(this.event.getEventId(), heat.getKey());
    }

    @Override
	public int getItemPosition(Object object) {
        // When the pager asks for the position of a page object that is an EventLoader, that
        // loader is first told to reload its event; the position answer itself always comes from
        // the default implementation.
        if (object instanceof EventLoader) {
            ((EventLoader)object).loadEvent();
        }

        return super.getItemPosition(object);
	}

    public CharSequence getPageTitle(int position) {
        Heat2 round = (Heat2)this.rounds.get(position);
        return round.getRoundName();
    }
}
