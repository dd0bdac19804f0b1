/*
 * Edits the signed-in user's profile: nickname, avatar, job position and up to three labels. It
 * starts from the global Constants.userInfo and gathers changes in a separate info object. On
 * creation it fills the views from the global user and loads the label list in the background,
 * checking the labels whose ids appear in the saved comma list. The avatar comes from the gallery
 * or camera, is re-encoded to a file under FILE_DIR and uploaded through FileManager, whose
 * success callback puts the server path into info. Confirming sends info with
 * PersonalInformationTask and copies the accepted fields back to the global user, while a separate
 * dialog deletes the account and clears the stored preferences.
 */
package com.belretra.dede.activity.gentleman;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.activity.main.RegisterActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.LabModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.FileManager;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.net.model.NetResponse;
import com.belretra.dede.utils.FileUtil;
import com.belretra.dede.utils.ImageUtil;
import com.belretra.dede.utils.RoundedBitmapDisplayer;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.belretra.dede.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SetInfomationActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,FileManager.FileManagerDelegate{

	private Context mContext;
	private MyGridView gridView;
	private ImageButton back;
	private EditText username;
	private TextView title;
	private Button sure;
	private ImageView head_icon;
	private RelativeLayout job_layout;
	private TextView job;
	private Button cancellation;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a picker result, so
	 * the two values must differ.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 0;
	private int ACTIVITY_GET_IMAGE = 1;
	/**
	 * Uri of the file the camera was told to write to. onActivityResult reads the photo from it
	 * unless the camera returns a uri of its own.
	 */
	private Uri mCurrentPhotoUri;
	/**
	 * Folder for re-encoded avatar copies on external storage, named by the millisecond time at
	 * which this activity object was built, so each instance writes to its own folder.
	 */
	private File FILE_DIR = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/bjk/"+System.currentTimeMillis());
	private DisplayImageOptions optionsHead;
	private CommonAdapter<LabModel> commonAdapter;
	private List<LabModel> labModels = new ArrayList<LabModel>();
	/**
	 * Number of labels currently checked, kept in step with the isCheck flags by onItemClick and
	 * by UserLabTask when it marks the saved labels.
	 */
	private int checkNo = 0;
	private String headIconPath;
	private String serverPath;
	/**
	 * Index handed to the job dialog as its initially checked item.
	 */
	private int pos = 0;
	/**
	 * info collects the fields to send. userInfo holds the last dictionary response from
	 * CfxDictTask, whose getCarModels list supplies the ids behind the job dialog's choices.
	 */
	private UserInfo info = new UserInfo();
	private UserInfo userInfo = new UserInfo();
	private SharedPreferences mShared;
	/**
	 * Name of the preferences file that DeleteUserTask empties on account deletion.
	 */
	public static final String SHARED_MAIN = "main";
	public static final String SHARED_MAIN_XML = "main.xml";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.infomationactivity);
		mContext=this;
		initView();
		initData();
	}

	private void initView(){
		mShared= getSharedPreferences(SHARED_MAIN,Context.MODE_PRIVATE);
		// info holds this screen's edits until the server accepts them. The hobbies, which this
		// screen does not show, are sent as saved.
		info.setHobbyid(Constants.userInfo.getHobbyid());
		// Avatar display options: cached in memory and on disk, decoded as RGB_565 (two bytes per
		// pixel instead of four for ARGB_8888), stretched to fill the view and drawn by
		// RoundedBitmapDisplayer.
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(-1, 0)).build();
		gridView = (MyGridView) findViewById(R.id.lab_grid);
		username = (EditText) findViewById(R.id.nickname);
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		sure = (Button) findViewById(R.id.sure);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		job_layout = (RelativeLayout) findViewById(R.id.job_layout);
		job = (TextView) findViewById(R.id.job);
		cancellation = (Button) findViewById(R.id.cancellation);
	}

	private void initData(){
		title.setText("个人信息");	
		// Hides the job row for this sex value. The submit handler leaves position empty for the
		// same value.
		if ("1".equals(Constants.userInfo.getSex())) {
			findViewById(R.id.job_layout).setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getUsername())) {
			username.setText(Constants.userInfo.getUsername());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getUserpic())) {
			String furl = StringUtil.getFullUrl(Constants.userInfo
					.getUserpic());
			ImageLoader.getInstance().displayImage(furl, head_icon,
					optionsHead);
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getPosition())) {
			job.setText(Constants.userInfo
					.getPosition());
		}
		// Each label cell shows the name and picks its text colour and background drawable from
		// isCheck, so flipping a flag and calling notifyDataSetChanged redraws the selection.
		commonAdapter = new CommonAdapter<LabModel>(mContext,
				labModels, R.layout.lab_list) {
			@Override
			public void convert(ViewHolder holder, LabModel t) {
				holder.setText(R.id.lab, t.getName());
				if (t.isCheck()) {
					holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
					holder.setBackgroundRes(R.id.lab,R.drawable.btn_kuang_heibg);
				} else {
					holder.setTextColor(R.id.lab, Color.parseColor("#3A3A3A"));
					holder.setBackgroundRes(R.id.lab,R.drawable.btn_kuang_hui);
				}
			}
		};
		gridView.setAdapter(commonAdapter);
		gridView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		job_layout.setOnClickListener(this);
		cancellation.setOnClickListener(this);

		// The grid stays empty and checkNo stays 0 until UserLabTask delivers the label list.
		new UserLabTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_icon:
			getPhoto("设置头像");
			break;
		case R.id.job_layout:
			// The job choice dialog opens only after this dictionary request returns successfully.
			new CfxDictTask("04","0").execute();
			break;	
		case R.id.sure:
			info.setUsername(username.getText().toString());
			// The job row is hidden for this sex value in initData, so no position is sent or
			// copied back.
			if ("1".equals(Constants.userInfo.getSex())) {
				info.setPosition("");
			}
			// Builds a comma list of checked label ids. For example, checked pkids 3 and 7 give
			// "3,7,", and the trailing comma is cut below to leave "3,7".
			StringBuffer labels = new StringBuffer();
			for (int i = 0; i < labModels.size(); i++) {
				if (labModels.get(i).isCheck()) {
					labels.append(labModels.get(i).getPkid() + ",");
				}
			}
			// Returns before any request when more than three labels are counted. info already
			// holds the typed name from the line above, but its labels are left as they were.
			if (checkNo>3) {
				ToastUtils.show(mContext, "标签不能超过三个");
				return;
			}
			if (labels.length() > 0) {
				info.setLabelsid(labels.substring(0, labels.length() - 1));
			} else {
				info.setLabelsid("");
			}
			new PersonalInformationTask().execute();
			break;
		// Leaving this way sends nothing, so edits in info, including an uploaded avatar path,
		// never reach the global user.
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.cancellation:
			// The dialog body is a centred TextView built in code. The negative button only
			// dismisses the dialog.
			TextView view = new TextView(mContext);
			view.setText("账号注销后\n保证金余额会在20个工作日内\n返还到你的绑定账户");
			view.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	        Dialog dialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
	               						.setTitle("你真的要离开吗，考虑一下吧！" )
	        							.setView(view)
	               						.setNegativeButton( "取消" , new DialogInterface.OnClickListener() {
	            	   								public void onClick(DialogInterface dialog, int which) {
	               										dialog.dismiss();
	           										}
	       										} )
	               						.setPositiveButton( "注销" ,new DialogInterface.OnClickListener() {
		                      									// The server closes the account; DeleteUserTask then logs out here.
		                      									public void onClick(DialogInterface dialog, int which) {
		                    											new DeleteUserTask().execute();
		                						}
	                   								})
	               									.create();
	        	dialog.show();
			break;
		default:
			break;
		}
	}
	/**
	 * Choice 0 opens the content picker and choice 1 the camera; the title is supplied by the
	 * caller.
	 */
	private void getPhoto(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		final String[] items = { "从本地选取照片", "使用相机拍取" };
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					pickAlbum();
					break;
				case 1:
					takePhoto();
					break;
				default:
					break;
				}
			}

		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * The index a user picks maps to the same index in userInfo.getCarModels(), because
	 * CfxDictTask builds items in that list's order. The chosen id and text both go into info, and
	 * the text is also shown in the job row.
	 */
	private void simpleDialog(final String[] items,String code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setSingleChoiceItems(items,pos, new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which){ 
			job.setText(items[which]);
			info.setPositionid(userInfo.getCarModels().get(which).getPkid());
			info.setPosition(job.getText().toString());
			dialog.dismiss(); 
			} 
		} 
		);
		builder.create().show(); 
	} 

	/**
	 * The photo is written to a jpg under FileUtil.getDirectory, named by the current millisecond
	 * time. The same uri is passed as EXTRA_OUTPUT and kept in mCurrentPhotoUri, because a camera
	 * that writes to EXTRA_OUTPUT may return no data uri.
	 */
	private void takePhoto() {
		String filePath = FileUtil.getDirectory(mContext) + "/zqy_wlw_"
				+ System.currentTimeMillis() + ".jpg";
		// 请求获取相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置请求文件的名字
		File file = new File(filePath);
		FileUtil.isHasFile(filePath);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mCurrentPhotoUri = Uri.fromFile(file);
		// 打开相机界面，并传递请求码进去
		startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);

	}

	/**
	 * CATEGORY_OPENABLE asks only for items that can be opened as a stream, which is how
	 * onActivityResult reads the chosen image.
	 */
	private void pickAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, and any cancelled result, is passed on to the base class.
		if (resultCode == RESULT_OK && (requestCode == ACTIVITY_IMAGE_CAPTURE
					|| requestCode == ACTIVITY_GET_IMAGE)) {
				if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
					if (data != null && data.getData() != null) {
						mCurrentPhotoUri = data.getData();
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 2 decodes at half width and height, so a 4000x3000 photo
					// becomes 2000x1500, a quarter of the pixels.
					options.inSampleSize = 2;
					Bitmap bitmap = null;
					// A camera app may answer with a content uri, whose path is no file path, so
					// the photo is read through the ContentResolver, which opens file uris too.
					try (InputStream in = getContentResolver().openInputStream(mCurrentPhotoUri)) {
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} catch (Exception e) {
					}
					// FileManager reports back to this activity through fileUploadSuccess, which
					// closes the progress dialog shown after the upload starts.
					FileManager manager = new FileManager(
							this);
					try {
						// Each saved copy gets a new millisecond-time file name inside FILE_DIR,
						// so repeated picks within one screen do not reuse a path.
						String filePath = FILE_DIR.toString() + "/"
								+ System.currentTimeMillis() + ".jpg";
						FileUtil.isHasFile(filePath);
						Log.i("TAG", filePath);
						ImageUtil.saveImage(bitmap, filePath);
						// An exception from saving or from starting the upload is caught below,
						// shows the retry toast and skips the progress dialog.
						manager.fileUpload(filePath, 1, 0);
						showProgressDialog("正在上传...", mContext, null, true);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(mContext, "照片上传失败，请重新上传");
					}
				} else {
					// The gallery branch runs only when the result carries a uri. The image is
					// decoded at full size, with no sample size, and is then saved and uploaded as
					// in the camera branch.
					if (data != null && data.getData() != null) {
						Bitmap bitmap = null;
						ContentResolver cr = getContentResolver();
						try (InputStream in = cr.openInputStream(data.getData())) {
							bitmap = BitmapFactory.decodeStream(in);
						} catch (IOException e) {
						}
						FileManager manager = new FileManager(
								this);
						try {
							String filePath = FILE_DIR.toString() + "/"
									+ System.currentTimeMillis() + ".jpg";
							FileUtil.isHasFile(filePath);
							Log.i("TAG", filePath);
							ImageUtil.saveImage(bitmap, filePath);
							manager.fileUpload(filePath, 1, 0);
							showProgressDialog("正在上传...", mContext, null, true);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(mContext, "照片上传失败，请重新上传");
						}
					}
				}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
	}

	/**
	 * Fetches dictionary entries for a code and a parent id off the main thread. On success it
	 * keeps the response's user in userInfo and offers each entry's content as a single choice.
	 * Exceptions are printed, and the default NetResponse created first is returned instead.
	 */
	class CfxDictTask extends
	AsyncTask<Void, Void, NetResponse> {
		private String code;
		private String parentid;
		public CfxDictTask(String code,String parentid) {
			this.code=code;
			this.parentid=parentid;
		}
		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse response = new NetResponse();
			try {
				UserManager manager = new UserManager();
				response = manager.GetDict(code,parentid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			// A null result shows neither the dialog nor a toast.
			if (result != null) {
				if (result.isSuccess()) {
					userInfo=result.getUserInfo();
					String[] item = new String[result.getUserInfo().getCarModels()
							.size()];
					for (int i = 0; i < result.getUserInfo().getCarModels()
							.size(); i++) {
						item[i] = result.getUserInfo().getCarModels().get(i)
								.getContent();
					}
					simpleDialog(item,code);
				}  else{
					ToastUtils.show(mContext,
							"数据加载失败");
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * While fewer than three labels are checked, a tap toggles the label. At three, a tap can only
	 * uncheck, so a fourth pick is ignored without a message. For example, with A, B and C
	 * checked, tapping D changes nothing, while tapping B unchecks it and checkNo drops to 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (checkNo < 3) {
			if (labModels.get(position).isCheck()) {
				labModels.get(position).setCheck(false);
				checkNo--;
			} else {
				labModels.get(position).setCheck(true);
				checkNo++;
			}
		} else {
			if (labModels.get(position).isCheck()) {
				labModels.get(position).setCheck(false);
				checkNo--;
			}
		}
		commonAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads the labels offered for the global user's sex value and marks those already saved.
	 */
	class UserLabTask extends
	AsyncTask<Void, Void, NetResponse> {
		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse response = new NetResponse();
			try {
				UserManager manager = new UserManager();
				response = manager.GetUserLab(Constants.userInfo.getSex());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// Clearing first makes the response replace, rather than extend, the list the
					// adapter shows.
					labModels.clear();
					labModels.addAll(result.getUserInfo().getLabModels());
					if (StringUtil.isNotEmpty(Constants.userInfo
							.getLabelsid())) {
						// Each saved id is compared with every label's pkid. A saved "3,7" checks
						// the labels with pkid 3 and 7 and adds 2 to checkNo.
						String[] labs = Constants.userInfo
								.getLabelsid().split(",");
						for (int i = 0; i < labModels.size(); i++) {
							for (int j = 0; j < labs.length; j++) {
								if (labModels.get(i).getPkid()
										.equals(labs[j])) {
									labModels.get(i).setCheck(true);
									checkNo++;
								}
							}
						}
					}
					commonAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.show(mContext,
							"数据加载失败");
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void fileUploadSuccess(String serverPath) {

	}

	/**
	 * Puts the server path into info only. It reaches the global user after
	 * PersonalInformationTask succeeds, and an empty path shows the upload-failed toast instead.
	 */
	@Override
	public void fileUploadSuccess(String serverPath, int positon) {
		closeProgressDialog();
		this.serverPath = serverPath;
		if (StringUtil.isNotEmpty(serverPath)) {
			String fulurl = StringUtil.getFullUrl(serverPath);
			info.setUserpic(serverPath);
			ImageLoader.getInstance().displayImage(fulurl, head_icon,
					optionsHead);
			headIconPath = serverPath;
		} else {
			ToastUtils.show(this, "照片上传失败，请重新上传");
		}
	}

	@Override
	public void fileUploadFail() {

	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {

	}

	/**
	 * Sends info to the server off the main thread. Exceptions are printed, and the default
	 * NetResponse is returned in their place.
	 */
	class PersonalInformationTask extends
	AsyncTask<Void, Void, NetResponse> {
		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse response = new NetResponse();
			try {
				UserManager manager = new UserManager();
				response = manager.PersonalInformation(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			if (result != null) {
				// info holds only this screen's edits. Only non-empty fields are copied back, so an
				// empty position does not overwrite the global copy; the labels are copied as sent,
				// even when none is checked.
				if (result.isSuccess()) {
					ToastUtils.show(mContext,
							"个人信息修改成功");
					if (StringUtil.isNotEmpty(info.getUsername())) { 
						Constants.userInfo.setUsername(info.getUsername()); 
					}
					if (StringUtil.isNotEmpty(info.getPosition())) { 
						Constants.userInfo.setPosition(info.getPosition()); 
					}
					Constants.userInfo.setLabelsid(info.getLabelsid());
					if (StringUtil.isNotEmpty(info.getUserpic())) { 
						Constants.userInfo.setUserpic(info.getUserpic()); 
					}
					// The screen closes only on success. After a failure the edits stay on screen
					// and can be sent again.
					finish();
				}  else{
					ToastUtils.show(mContext,
							"个人信息认证失败");
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Asks the server to delete the current account off the main thread, returning the default
	 * BaseNetResponse if an exception is thrown.
	 */
	class DeleteUserTask extends
	AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				UserManager manager = new UserManager();
				response = manager.DeleteUser();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
				    	// The local logout runs only after the server confirms the delete.
				    	Intent intent = new Intent(mContext,RegisterActivity.class);
				    	// NEW_TASK together with CLEAR_TASK starts the register screen as the only
				    	// activity in a fresh task, so back cannot return to this or any earlier
				    	// screen.
				    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK) ;
				    	startActivity(intent);
				    	// The global user is replaced with an empty one, and every entry in the
				    	// main preferences file is removed. commit writes the change synchronously
				    	// before the toast.
				    	Constants.userInfo = new UserInfo();
				    	mShared.edit().clear().commit();
				    	ToastUtils.show(mContext,
				    			"账户注销成功");
				}  else{
					ToastUtils.show(mContext,
							"账户注销失败");
				}
			}
			super.onPostExecute(result);
		}
	}
}
