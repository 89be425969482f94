/*
 * Supplies a pager with one TourRankingsFragment per tour, taking the page count, tours and titles
 * from the TourPageSource given at construction. Each fragment is handed the first round of its
 * tour, or null when the tour has none.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.common.UiUtils;
import app.content.Heat;
import app.content.Tour;
import app.fragments.TourRankingsFragment;
import app.interfaces.TourPageSource;

import java.util.List;

public class TourRankingsPagerAdapter extends FragmentStatePagerAdapter {
	private TourPageSource dataSource;
	private Context context;
	
	public TourRankingsPagerAdapter(FragmentManager fragmentManager, Context context, TourPageSource dataSource) {
		super(fragmentManager);
		
		this.context = context;
		this.dataSource = dataSource;
	}

	/**
	 * Returns the first entry of the tour's rounds list, or null when that list is empty.
	 */
	private Heat firstResult(Tour ranking) {
		List<Heat> rankingHeats = ranking.getRounds();
		if (rankingHeats.size() > 0) {
			return rankingHeats.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Lets callers read the tour behind a page straight from the data source.
	 */
	public Tour getRanking(int position) {
		return dataSource.getTourAt(position);
	}

	@Override
	public int getCount() {
		return dataSource.getTourCount();
	}

	/**
	 * FragmentStatePagerAdapter calls this when a page needs a fragment. Each call creates a new
	 * fragment and passes it the tour's first round through setRank.
	 */
	@Override
	public Fragment getItem(int position) {
		AspApplication.logInfo("TOURRANKINGSFRAGMENTADAPTER", "getItem:"+position);
        Tour ranking = dataSource.getTourAt(position);
        TourRankingsFragment fragment = new TourRankingsFragment();
        fragment.setRank(firstResult(ranking));

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// On tablets the tab title is the tour's name without gender. On phones, known type codes map to
		// localized names and any other code is shown as is.
		if (UiUtils.isTablet(context)) {
			return dataSource.getTourAt(position).getNameWithoutGender();
		} else {
			String type = dataSource.getTourAt(position).getType();
			if (type.equals("BWT")) {
				return context.getString(R.string.tour_big_wave);
			}
			else if (type.equals("JUN")) {
				return context.getString(R.string.tour_junior);
			}
			else if (type.equals("LT")) {
				return context.getString(R.string.tour_longboard);
			} else {
				return type;
			}
		}
	}
}
