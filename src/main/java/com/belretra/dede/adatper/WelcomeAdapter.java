/*
 * Pager adapter over a list of ready-made views: each page adds its view to the pager, destroying
 * a page removes it, and the view itself serves as the page key.
 */
package com.belretra.dede.adatper;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页适配器, 每页一个视图
 */
public class WelcomeAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();

	public void setData(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is returned as the page object, which isViewFromObject matches by identity.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
