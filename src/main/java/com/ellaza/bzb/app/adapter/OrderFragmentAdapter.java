/*
 * Pager adapter with a fixed number of FragmentChild pages, created lazily on first request and
 * cached in an array by position.
 */
package com.ellaza.bzb.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellaza.bzb.app.fragment.child.FragmentChild;

/**
 * 订单标签页，每页一个FragmentChild，getItem每次返回同一个实例
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

	private FragmentChild[] fragments;

	public OrderFragmentAdapter(FragmentManager fm, int count) {
		super(fm);
		fragments = new FragmentChild[count];
	}

	@Override
	public Fragment getItem(int position) {
		// The cache lets callers such as IOrderFragment fetch the page's own instance through
		// getItem to refresh it; position must be below the count given to the constructor.
		if (fragments[position] == null) {
			fragments[position] = new FragmentChild();
		}
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
