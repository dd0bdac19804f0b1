/*
 * Inflates the share layout, sends clicks on its three share entries to the listener the caller
 * passes in, and holds the resulting full-width, wrap-height popup. Callers show and dismiss the
 * popup only through the two forwarding methods.
 */
package com.belretra.dede.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belretra.dede.R;

/**
 * 分享弹窗: 微信好友、朋友圈、微博。
 * 包装一个 PopupWindow 而不继承它: 调用方把 findViewById 的结果直接传给 showAtLocation,
 * 新版 SDK 中 findViewById 是泛型方法, 若同时可见 PopupWindow.showAtLocation(IBinder, ...) 则编译时有歧义
 */
public class SharePopupWindow {
	/**
	 * The popup is created once in the constructor and shared by showAtLocation and dismiss.
	 */
	private PopupWindow popupWindow;

	/**
	 * The same listener receives all three entries, so it has to tell them apart by view id.
	 */
	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View view = context.getLayoutInflater().inflate(R.layout.sharepopupwindow, null);
		view.findViewById(R.id.wxhy).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.wxpyq).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.wb).setOnClickListener(itemsOnClick);
		// The final true makes the popup focusable, so it takes key and touch input while it is
		// shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击窗外可关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable());
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
