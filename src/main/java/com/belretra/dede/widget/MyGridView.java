/*
 * Makes a GridView report the full height of all its cells, so that an enclosing ScrollView does
 * the scrolling instead of the grid.
 */
package com.belretra.dede.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 全部展开、不滚动的 GridView, 用于 ScrollView 中
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that fits; with AT_MOST the grid measures every row up to that bound.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
