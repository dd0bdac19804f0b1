/*
 * Base for the app's screens: it keeps a reference to itself as an Activity for subclasses and
 * holds at most one progress dialog, which the show and close methods replace or dismiss.
 */
package com.belretra.dede.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类: 进度框与 mActivity
 */
public class BaseActivity extends FragmentActivity {
	protected Activity mActivity;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog(String msg, Context context,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
		// Dismisses any dialog still showing first, so a second call does not leave the earlier
		// dialog open with no reference left to close it.
		closeProgressDialog();
		progressDialog = ProgressDialog.show(context, null, msg, true,
				cancelable, cancelListener);
	}

	/**
	 * 关闭进度框, 未显示时无操作
	 */
	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
