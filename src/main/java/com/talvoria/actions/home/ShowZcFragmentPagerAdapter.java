/*
 * Pages over a fragment list supplied by the caller and returns the same instances by position.
 * The list reference itself is kept, so its size at call time is the page count.
 */
package com.talvoria.actions.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *	首页众筹/动态页适配器
 */
public class ShowZcFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<ShowHomeSuperFragment> list;

	public ShowZcFragmentPagerAdapter(FragmentManager fm, List<ShowHomeSuperFragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
