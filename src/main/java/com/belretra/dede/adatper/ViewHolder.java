/*
 * Caches one inflated row and its child views. get either builds a holder, which inflates the
 * layout and tags the root with itself, or pulls the holder back out of a recycled view's tag.
 * getView looks up each id once with findViewById and then serves it from the SparseArray, and the
 * setter methods act on those cached children.
 */
package com.belretra.dede.adatper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 行视图缓存, 供 CommonAdapter 使用
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the view is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 复用 convertView 中的 ViewHolder, 没有时新建
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		// A recycled convertView must come from the same layout, since its tag is cast back to
		// ViewHolder and reused as is.
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId)
				: (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// Lookups are cached per id; an id that resolves to null is looked up again on each call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
	}

	public void setBackgroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}

	public void setTextBackground(int viewId, int resId) {
		setBackgroundRes(viewId, resId);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void setVisible(int viewId, boolean visible) {
		// Hidden views use GONE, so they take no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}
}
