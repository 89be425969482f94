/*
 * Provides two settings tabs, followed athletes and favourite tours, as fragments with upper-cased
 * titles taken from string resources.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorbebex.android.R;

import app.fragments.FavoriteToursFragment;
import app.fragments.SettingsAthletesFollowingFragment;

public class SettingsPagerAdapter extends FragmentStatePagerAdapter
{
    private Context context;
        
	public SettingsPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return 2;
	}

    @Override
	public Fragment getItem(int i)
	{
		Fragment fragment;
		
		// Any index other than 0 yields the tours page. A new fragment is created on every call.
		if(i == 0)
		{
			fragment = new SettingsAthletesFollowingFragment();
		}
		else
		{
			fragment = new FavoriteToursFragment();
		}
		
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		if (position == 0)
		{
			// toUpperCase here uses the device's default locale.
			return context.getString(R.string.settings_athletes).toUpperCase();
		}
		else
		{
			return context.getString(R.string.settings_favorite_tours).toUpperCase();
		}
	}

}
