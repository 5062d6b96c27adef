/*
 * Supplies a fixed set of four tab fragments in the order news, gds, mine and setting, all created
 * once in the constructor and returned by position. The adapter also tracks login state, and a
 * change reported through switchFragment refreshes only the mine tab.
 */
package com.ixlenor.touzi.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlenor.touzi.android.fragment.TabGdsFragment;
import com.ixlenor.touzi.android.fragment.TabMineFragment;
import com.ixlenor.touzi.android.fragment.TabNewsFragment;
import com.ixlenor.touzi.android.fragment.TabSettingFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
	List<Fragment> fragmentList;
	FragmentManager tabFM;
	boolean isLogin;
	TabMineFragment tabMineFragment;
	
	public TabFragmentAdapter(FragmentManager fm, boolean isLogin) {
		super(fm);
		this.isLogin = isLogin;
		tabFM = fm;

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new TabNewsFragment());
		fragmentList.add(new TabGdsFragment());
		tabMineFragment = new TabMineFragment();
		fragmentList.add(tabMineFragment);
		
		fragmentList.add(new TabSettingFragment());
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance on each call; a position outside 0 to 3 throws from List.get.
		return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public void switchFragment(boolean isUserLogin) {
		// Refreshes only when the state actually flips, so repeated calls with the same value do
		// nothing.
		if (isLogin!=isUserLogin) {
			isLogin = isUserLogin;
			
			tabMineFragment.refresh();
		}
	}
}
