/*
 * Fixed four-page adapter that creates a ShowWelcomeFragment for each page and passes the page
 * index under "SHOWFLAG_CHOICE_POSITION", so one fragment class renders every guide page.
 */
package com.talvoria.actions.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvoria.helpor.ShowWelcomeFragment;

/**
 *	新手引导页适配器(4页)
 */
public class ShowFragmentPagerAdapter extends FragmentPagerAdapter {

	public ShowFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for pages the FragmentManager does not already
		// hold.
		ShowWelcomeFragment fragment = new ShowWelcomeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("SHOWFLAG_CHOICE_POSITION", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}
}
