package com.fentarel.android.flyingexpert.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fentarel.android.flyingexpert.library.CustomViewPager;

import java.util.ArrayList;

/**
 * Pages of (framework) fragments: each fragment is added once into the pager and kept while
 * the screen lives.
 */
public class FragmentViewPagerAdapter extends PagerAdapter {
	private FragmentManager fragmentManager;
	private CustomViewPager viewPager;
	private ArrayList<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, CustomViewPager viewPager, ArrayList<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			fragmentManager.beginTransaction().add(viewPager.getId(), fragment).commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The fragments stay added: there are only as many as the editor's images.
	}
}
