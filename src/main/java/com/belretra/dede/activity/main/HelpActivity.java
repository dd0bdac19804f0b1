/*
 * Shows the help page and the app version, and lets the user check for an update. initView binds
 * the views, and initData fills the version label, loads the about page and sets the click
 * handlers. The confirm button reads the update type and download path from Constants.userInfo and
 * passes them to updateLogic, which shows the dialog for that type. Accepting downloads the APK
 * with xUtils HttpUtils. AsyncHttpResponseCallback shows progress while it loads and, on success,
 * installs the file only when isSignedAsThisApp accepts it, deleting it otherwise.
 */
package com.belretra.dede.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.utils.AppUtil;
import com.belretra.dede.utils.FileUtil;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.widget.UpdateAppDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

/*
 * 帮助说明
 * 
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	
	private TextView title;
	private ImageButton back;
	private TextView edition;
	private WebView web;
	private Button sure;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpactivity);
        mContext=this;
        
        initView();
        initData();
	}
	
	private void initView(){
		title=(TextView) findViewById(R.id.title);
		back=(ImageButton) findViewById(R.id.back_btn);
		edition=(TextView) findViewById(R.id.edition);
		web=(WebView) findViewById(R.id.web);
		sure=(Button) findViewById(R.id.sure);
	}
	
	private void initData(){
		title.setText("嘚嘚使用说明");
		// getVersion returns null when the package lookup throws, and the label then reads
		// "版本：Vnull".
		edition.setText("版本：V"+getVersion());
		web.getSettings().setJavaScriptEnabled(true);
		String furl = StringUtil.getFullUrl("/kt/http/about.html");
		web.loadUrl(furl);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	
	
	/**
	 * Reads the versionName of this installed package from PackageManager; any exception is
	 * printed and null is returned.
	 */
	public String getVersion() {
		 String version=null;
	        try{
	            PackageManager manager = this.getPackageManager();
	            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	            version = info.versionName;
	        }
	        catch (Exception e){
	            e.printStackTrace();
	        }
	        return version;
	}
	
	/**
	 * Accepts a downloaded APK only if the archive parses, carries signatures and declares this
	 * app's package name. Its signature array must also equal the installed app's element by
	 * element in the same order. Any exception yields false.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure:
			// The server-supplied path goes through StringUtil.getFullUrl, as the page paths do,
			// before it is used as the download URL.
			String furl = StringUtil.getFullUrl(Constants.userInfo.getUrl());
			updateLogic(Constants.userInfo.getUpdatetype(),furl);
			break;
		case R.id.back_btn://返回
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}
	
	/**
	 * 检测更新
	 * 
	 * @param uptype
	 *            1：有新版本，可暂不更新 2：有新版本，必须更新 其他：当前已是最新版本
	 */
	private void updateLogic(String uptype, final String url) {
		// One TextView is the custom body for both update dialogs; the up-to-date dialog uses
		// setMessage instead.
		TextView v = new TextView(mContext);
		v.setText("请更新系统\n以便我们更好的服务");
		v.setGravity(Gravity.CENTER);
		if (uptype.equals("1")) {//版本升级，可暂不更新
			new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("版本升级")
					.setView(v)
					.setPositiveButton("更新",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									// The millisecond timestamp gives each download its own file
									// name, so a second press writes to a new path rather than
									// over an earlier file.
									String filePath = FileUtil.getDirectory(mContext) + "/hzkting_ctb_"+ System.currentTimeMillis() + ".apk";
									FileUtil.isHasFile(filePath);
									HttpUtils httpClient = new HttpUtils();
									httpClient.download(url, filePath, false,true,
											new AsyncHttpResponseCallback());
								}
							})
					.setNegativeButton("暂不更新",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).setCancelable(false).show();
		}else if (uptype.equals("2")) { //版本强制升级
			// Forced update: only the update button is offered, and setCancelable(false) stops
			// back-press dismissal, so the dialog closes only by starting the download.
			new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("版本升级").setView(v)
					.setPositiveButton("更新",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						String filePath = FileUtil.getDirectory(mContext)+ "/hzkting_ctb_"+ System.currentTimeMillis() + ".apk";
						FileUtil.isHasFile(filePath);
						HttpUtils httpClient = new HttpUtils();
						httpClient.download(url, filePath, false,true,new AsyncHttpResponseCallback());
					}
					}).setCancelable(false).show();
		}else {//版本不存在更新
			new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("提示").setMessage("当前已是最新版本")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}
	
	/**
	 * Drives the download UI: onStart shows the progress dialog, onLoading updates it, and both
	 * onSuccess and onFailure close it through close().
	 */
	class AsyncHttpResponseCallback extends RequestCallBack<File> {

		private UpdateAppDialog builder;
		private TextView update_prs;
		private ProgressBar update_progress;
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			close();
			File filePathFile = responseInfo.result;
			// The downloaded file reaches the installer only after the signature check; a file
			// that fails the check is deleted so it is not left in the download directory.
			if (filePathFile != null && filePathFile.exists()) {
				if (isSignedAsThisApp(filePathFile)) {
					AppUtil.installApp(mContext, filePathFile);
				} else {
					filePathFile.delete();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			close();
		}

		@Override
		public void onStart() {
			// The dialog is created lazily, and close() resets builder to null, so each new
			// download gets a fresh dialog and fresh view references.
			if (builder == null) {
				builder = new UpdateAppDialog(mContext);
			}
			builder.getImg().setImageResource(R.drawable.ic_launcher);
			builder.setCancelable(false);
			update_prs = (TextView) builder.findViewById(R.id.update_view_prs);
			update_progress = (ProgressBar) builder.findViewById(R.id.update_view_progress);
			builder.show();
		}

		private void close() {
			if (builder != null && builder.isShowing()) {
				builder.dismiss();
				builder=null;
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The percentage is computed in floating point to avoid integer division: a total of
			// 2000 and a current of 500 give 0.25 × 100 = 25.
			int	progress = (int) (current /(total*1.0)*100);
			// Values outside 0 to 100, such as the negative result of a negative total, are
			// skipped so the label and bar are never set out of range.
			if (progress >= 0 && progress <= 100) {
				update_prs.setText("(" + progress + "%)");
				update_progress.setProgress(progress);
			}
			
		}
	}

}
