/*
 * Lets the signed-in user edit their profile. It fills the fields from the shared
 * Constants.userInfo and loads two selectable tag lists, types "2" and "3", from the server. Job
 * and constellation are picked from dictionary lists, and a head photo can be taken or picked,
 * re-encoded and uploaded through FileManager. Every edit is gathered in the info field; the sure
 * button checks height and tag counts before PersonalInformationTask sends info. Because a
 * dictionary dialog indexes into the userInfo field, it must be opened through CfxDictTask, which
 * fills that field first; account deletion wipes the stored preferences and restarts at
 * RegisterActivity.
 */
package com.belretra.dede.activity.lady;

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

public class SetLadyInfomationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FileManager.FileManagerDelegate{
	private Context mContext;
	private MyGridView gridView,hobby_grid;
	private EditText username,heightNo;
	private ImageButton back;
	private TextView title,constellation;
	private ImageView head_icon;
	private Button sure;
	private RelativeLayout job_layout,constellation_layout;
	private String serverPath;
	private TextView job;
	private Button cancellation;
	public static final String SHARED_MAIN = "main";
	public static final String SHARED_MAIN_XML = "main.xml";
	private SharedPreferences mShared;
	private CommonAdapter<LabModel> commonAdapter;
	private CommonAdapter<LabModel> hobbycommonAdapter;//爱好
	private DisplayImageOptions optionsHead;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a camera result
	 * from an album result.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 0;
	private int ACTIVITY_GET_IMAGE = 1;
	/**
	 * Set by takePhoto before the camera starts, because the camera writes to EXTRA_OUTPUT and may
	 * return no data; onActivityResult reads it, or replaces it when the camera does return a uri.
	 */
	private Uri mCurrentPhotoUri;
	/**
	 * The timestamp is fixed when the activity is constructed, so every photo re-encoded during
	 * this activity's life goes into one folder, and each file gets its own timestamped name.
	 */
	private File FILE_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/bjk/" + System.currentTimeMillis());
	private String headIconPath;
	private List<LabModel> labModels = new ArrayList<>();
	private List<LabModel> hobbyModels = new ArrayList<>();
	/**
	 * Number of checked items in labModels and hobbyModels. onItemClick and the preselection in
	 * UserLabTask keep these counts in step with the check flags.
	 */
	private int checkNo = 0;
	private int hobbycheckNo = 0;
	/**
	 * Initially checked row of every dictionary dialog; it is only assigned here, so the first
	 * entry always starts checked.
	 */
	private int pos = 0 ;
	/**
	 * Collects only this screen's edits, and PersonalInformationTask sends it as the request body.
	 */
	private UserInfo info = new UserInfo();
	/**
	 * Latest dictionary response from CfxDictTask; simpleDialog maps a chosen row index to a pkid
	 * through its getCarModels list.
	 */
	private UserInfo userInfo = new UserInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens, even though it holds EditTexts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.ladyinfomationactivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		mShared = getSharedPreferences(SHARED_MAIN , Context.MODE_PRIVATE);
		// Head image options: memory and disk caching, RGB_565 (2 bytes per pixel instead of 4 for
		// ARGB_8888), exact scaling and the rounded displayer.
		optionsHead = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(
				-1, 0)).build();// 设置图片圆角弧度
		gridView = (MyGridView) findViewById(R.id.lab_grid);
		hobby_grid= (MyGridView) findViewById(R.id.hobby_grid);
		username = (EditText) findViewById(R.id.nickname);
		heightNo = (EditText) findViewById(R.id.heightNo);
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		constellation = (TextView) findViewById(R.id.constellation);
		sure = (Button) findViewById(R.id.sure);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		job_layout = (RelativeLayout) findViewById(R.id.job_layout);
		job = (TextView) findViewById(R.id.job);
		cancellation = (Button) findViewById(R.id.cancellation);
		constellation_layout = (RelativeLayout) findViewById(R.id.constellation_layout);
	}

	private void initData() {
		title.setText("个人信息");
		// Sex "1" hides the job row; onClick also clears the position sent for these users.
		if("1".equals(Constants.userInfo.getSex())){//男
			findViewById(R.id.job_layout).setVisibility(View.GONE);
		}
		// Each field is filled only when the stored value is non-empty, so the layout's own text
		// remains otherwise.
		if(StringUtil.isNotEmpty(Constants.userInfo.getUsername())){
			username.setText(Constants.userInfo.getUsername());
		}
		if(StringUtil.isNotEmpty(Constants.userInfo.getUserpic())){
			String furl = StringUtil.getFullUrl(Constants.userInfo.getUserpic());
			ImageLoader.getInstance().displayImage(furl, head_icon, optionsHead);
		}
		if(StringUtil.isNotEmpty(Constants.userInfo.getPosition())){
			job.setText(Constants.userInfo.getPosition());
		}
		if(StringUtil.isNotEmpty(Constants.userInfo.getHeight())){
			heightNo.setText(Constants.userInfo.getHeight());
		}
		if(StringUtil.isNotEmpty(Constants.userInfo.getConstellation())){
			constellation.setText(Constants.userInfo.getConstellation());
		}
		// Both adapters draw a tag the same way: checked tags get white text on btn_kuang_heibg,
		// unchecked ones #3A3A3A text on btn_kuang_hui. The check flag is the only state the
		// drawing reads.
		commonAdapter = new CommonAdapter<LabModel>(mContext, labModels, R.layout.lab_list) {

			@Override
			public void convert(ViewHolder holder, LabModel t) {
				holder.setText(R.id.lab, t.getName());
				if(t.isCheck()){
					holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
					holder.setBackgroundRes(R.id.lab, R.drawable.btn_kuang_heibg);
				}else{
					holder.setTextColor(R.id.lab, Color.parseColor("#3A3A3A"));
					holder.setBackgroundRes(R.id.lab, R.drawable.btn_kuang_hui);
				}
			}
		};
		hobbycommonAdapter = new CommonAdapter<LabModel>(mContext, hobbyModels, R.layout.lab_list) {

			@Override
			public void convert(ViewHolder holder, LabModel t) {
				holder.setText(R.id.lab, t.getName());
				if(t.isCheck()){
					holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
					holder.setBackgroundRes(R.id.lab, R.drawable.btn_kuang_heibg);
				}else{
					holder.setTextColor(R.id.lab, Color.parseColor("#3A3A3A"));
					holder.setBackgroundRes(R.id.lab, R.drawable.btn_kuang_hui);
				}
			}
		};
		// Both grids share this activity as their click listener; onItemClick tells them apart by
		// the parent view id.
		gridView.setAdapter(commonAdapter);
		hobby_grid.setAdapter(hobbycommonAdapter);
		hobby_grid.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		job_layout.setOnClickListener(this);
		cancellation.setOnClickListener(this);
		constellation_layout.setOnClickListener(this);
		// The two tasks run independently; a type "2" response fills labModels and any other type
		// fills hobbyModels.
		new UserLabTask("2").execute();
		new UserLabTask("3").execute();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.head_icon:
			getPhoto("设置头像");
			break;
		case R.id.job_layout:
			// Dictionary code "04" feeds the job row and "05" the constellation row, both with
			// parent id "0"; the dialog opens only after the list arrives.
			new CfxDictTask("04", "0").execute();
			break;
		case R.id.cancellation:
			// Confirmation dialog: the positive button starts DeleteUserTask, the negative one
			// only dismisses.
			TextView view = new TextView(mContext);
			view.setText("账号注销后\n保证金余额会在20个工作日内\n返还到你的绑定账户");
			view.setGravity(Gravity.CENTER);
			Dialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
			        .setTitle("你真的要离开吗，考虑一下吧！")
			        .setView(view)
			        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
			        .setPositiveButton("注销", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteUserTask().execute();
						}
					})
			        .create();
			dialog.show();
			break;
		case R.id.constellation_layout:
			new CfxDictTask("05", "0").execute();
			break;
		case R.id.sure:
			// The username is taken as typed, even when empty; PersonalInformationTask then leaves
			// the stored name unchanged.
			info.setUsername(username.getText().toString());
			if("1".equals(Constants.userInfo.getSex())){//男
				info.setPosition("");
			}
			// Height is required and is checked first, so a missing height stops the save before
			// the tag checks run.
			if(StringUtil.isEmpty(heightNo.getText().toString())){
				ToastUtils.show(mContext, "请填写身高");
				return;
			}else{
				info.setHeight(heightNo.getText().toString());
			}
			// Joins the pkids of the checked tags with commas and then strips the trailing comma,
			// e.g. checked pkids 5 and 9 give "5,9," and then "5,9"; with none checked an empty
			// string is sent.
			StringBuffer labels = new StringBuffer();
			for(int i = 0; i < labModels.size();i++){
				if(labModels.get(i).isCheck()){
					labels.append(labModels.get(i).getPkid() + ",");
				}
			}
			// onItemClick never checks a fourth tag, so checkNo can pass 3 only through
			// UserLabTask preselecting more than three stored ids.
			if(checkNo > 3){
				ToastUtils.show(mContext, "标签不能超过三个");
				return;
			}else{
				if(labels.length() > 0){
					String lab = labels.substring(0, labels.length() - 1);
					info.setLabelsid(lab);
				}else{
					String lab = "";
					info.setLabelsid(lab);
				}
			}
			// Same comma join and limit as above, applied to the hobby list.
			StringBuffer hobbylabels = new StringBuffer();
			for(int i = 0; i < hobbyModels.size();i++){
				if(hobbyModels.get(i).isCheck()){
					hobbylabels.append(hobbyModels.get(i).getPkid() + ",");
				}
			}
			if(hobbycheckNo > 3){
				ToastUtils.show(mContext, "爱好不能超过三个");
				return;
			}else{
				if(hobbylabels.length() > 0){
					String hobbylab = hobbylabels.substring(0, hobbylabels.length() - 1);
					info.setHobbyid(hobbylab);
				}else{
					String hobbylab = "";
					info.setHobbyid(hobbylab);
				}
			}
			// Sends info in the background; the screen closes only when the server reports
			// success.
			new PersonalInformationTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Row 0 opens the album picker and row 1 the camera; the cancel button just closes the dialog.
	 */
	private void getPhoto(String title) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		final String[] items1 = { "从本地选取照片", "使用相机拍取" };
		builder1.setTitle(title);
		builder1.setItems(items1, new DialogInterface.OnClickListener() {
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
		builder1.setNegativeButton("取消", null);
		builder1.show();
	}
	/**
	 * The chosen index which addresses both the items array and userInfo.getCarModels(); these
	 * line up because CfxDictTask built items from that same list in the same order. A code other
	 * than "04" or "05" does nothing on selection and leaves the dialog open.
	 */
	private void simpleDialog(String[] items,String code) {
		final String[] item = items;
		final String cod = code;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setSingleChoiceItems(items, pos, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Both the shown text and the pkid are stored in info, so the save request carries
				// the id and the success handler can copy the text.
				if(cod.equals("04")){
					job.setText(item[which]);
					info.setPositionid(userInfo.getCarModels().get(which).getPkid());
					info.setPosition(job.getText().toString());
					dialog.dismiss();
				}
				else if(cod.equals("05")){
					constellation.setText(item[which]);
					info.setConstellationid(userInfo.getCarModels().get(which).getPkid());
					info.setConstellation(constellation.getText().toString());
					dialog.dismiss();
				}
				}
		});
		
		builder.create().show();
	}

	private void takePhoto() {
		// The photo file lives in FileUtil.getDirectory with a timestamped name, so repeated shots
		// never reuse a path.
		String filePath = FileUtil.getDirectory(mContext) + "/" + "zqy_wlw_"
				+ System.currentTimeMillis() + ".jpg";
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(filePath);
		FileUtil.isHasFile(filePath);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		mCurrentPhotoUri = Uri.fromFile(file);
		startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);
	}

	private void pickAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for the two photo request codes are handled here; every other
		// result goes to the superclass.
		if (resultCode == RESULT_OK
				&& (requestCode == ACTIVITY_IMAGE_CAPTURE || requestCode == ACTIVITY_GET_IMAGE)) {
			if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
				// A uri returned by the camera is preferred over the one prepared in takePhoto.
				if (data != null && data.getData() != null) {
					mCurrentPhotoUri = data.getData();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves width and height, so a 4000x3000 photo decodes to
				// 2000x1500, a quarter of the pixels.
				options.inSampleSize = 2;
				Bitmap bitmap = null;
				// A camera app may answer with a content uri, whose path is no file path, so the
				// photo is read through the ContentResolver, which opens file uris too.
				try (InputStream in = getContentResolver().openInputStream(mCurrentPhotoUri)) {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} catch (Exception e) {
				}
				// The decoded image is written again into FILE_DIR under a new timestamped name
				// and that copy is uploaded; the progress dialog shown here is closed in
				// fileUploadSuccess.
				final FileManager manager = new FileManager(this);
				try {
					final String filePath = FILE_DIR.toString() + "/"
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
			} else {
				// Album images arrive as a content uri and are decoded at full size, without the
				// sampling used for camera shots.
				if (data != null && data.getData() != null) {
					Bitmap bitmap = null;
					ContentResolver cr = this.getContentResolver();
					try (InputStream in = cr.openInputStream(data.getData())) {
						bitmap = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
					}
					final FileManager manager = new FileManager(this);
					try {
						final String filePath = FILE_DIR.toString() + "/"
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
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lab_grid:
			
												//点击的时候手动更改一下字段
				if(checkNo < 3){
					if(labModels.get(position).isCheck()){
						labModels.get(position).setCheck(false);
						checkNo--;
					}else{
						labModels.get(position).setCheck(true);
						checkNo ++;
					}
				}else{
					if(labModels.get(position).isCheck()){
						labModels.get(position).setCheck(false);
						checkNo--;
					}
				}
			// Redraws the grid so convert applies the new check colors.
			commonAdapter.notifyDataSetChanged();
			break;
		case R.id.hobby_grid:
										//点击的时候手动更改一下字段
			if(hobbycheckNo < 3){
				if(hobbyModels.get(position).isCheck()){
					hobbyModels.get(position).setCheck(false);
					hobbycheckNo--;
				}else{
					hobbyModels.get(position).setCheck(true);
					hobbycheckNo ++;
				}
			}else{
				if(hobbyModels.get(position).isCheck()){
					hobbyModels.get(position).setCheck(false);
					hobbycheckNo--;
				}
			}
			hobbycommonAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Left empty; this screen reacts to the two-argument upload callback below.
	 */
	@Override
	public void fileUploadSuccess(String serverPath) {
		
	}

	@Override
	public void fileUploadSuccess(String serverPath, int positon) {
		// On a non-empty server path the path is kept in info, so the next save sends it, and the
		// head image is reloaded from the full url; an empty path only shows a failure toast.
		closeProgressDialog();
		this.serverPath = serverPath;
		if(StringUtil.isNotEmpty(serverPath)){
			String fulurl = StringUtil.getFullUrl(serverPath);
			info.setUserpic(serverPath);
			ImageLoader.getInstance().displayImage(fulurl, head_icon, optionsHead);
			headIconPath = serverPath;
		}else{
			ToastUtils.show(this, "照片上传失败，请重新上传");
		}
	}

	@Override
	public void fileUploadFail() {
		
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		
	}
	//字典搜索
		class CfxDictTask extends AsyncTask<Void, Void, NetResponse> {
			/**
			 * code selects the dictionary ("04" job, "05" constellation) and decides which row
			 * simpleDialog updates.
			 */
			private String code,parentid;
			public CfxDictTask(String code, String parentid) {
				this.code = code;
				this.parentid = parentid;
			}

			/**
			 * An exception is printed and the fresh NetResponse is returned, so onPostExecute
			 * decides from its isSuccess value.
			 */
			@Override
			protected NetResponse doInBackground(Void... params) {
				NetResponse response = new NetResponse();
				try {
					response = new UserManager().GetDict(code, parentid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(NetResponse result) {
				if (result != null) {
					if (result.isSuccess()) {
						// The response is kept in userInfo before the dialog opens, because
						// simpleDialog reads the pkid of the chosen row from it; the row labels
						// are each entry's content in list order.
						userInfo = result.getUserInfo();
						String[] item = new String[result.getUserInfo().getCarModels().size()];
						for (int i =0;i < result.getUserInfo().getCarModels().size();i++) {
							item[i] = result.getUserInfo().getCarModels().get(i).getContent();
							
						}
						simpleDialog(item,code);
					} else {
						ToastUtils.show(mContext, "数据加载失败");
					}
				}
				super.onPostExecute(result);
			}
		}
		//标签
		class UserLabTask extends AsyncTask<Void, Void, NetResponse> {
			/**
			 * "2" loads the tag list; any other value loads the hobby list.
			 */
			String type;
			public UserLabTask(String type){
				this.type = type;
			}
			@Override
			protected NetResponse doInBackground(Void... params) {
				NetResponse response = new NetResponse();
				try {
					response = new UserManager().GetUserLab(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(NetResponse result) {
				if (result != null) {
					if (result.isSuccess()) {
						// After replacing the list, entries whose pkid appears in the stored comma
						// list are checked, with one count per match. Example: stored "3,7"
						// against pkids 3, 5, 7 checks 3 and 7 and adds 2 to checkNo.
						if(type.equals("2")){
							labModels.clear();
							labModels.addAll(result.getUserInfo().getLabModels());
							if(StringUtil.isNotEmpty(Constants.userInfo.getLabelsid())){
								String[] labs = Constants.userInfo.getLabelsid().split(",");
								for(int i = 0; i < labModels.size(); i++){
									for(int j = 0; j < labs.length;j++){
										if(labModels.get(i).getPkid().equals(labs[j])){
											labModels.get(i).setCheck(true);
											checkNo++;
										}
									}
								}
							}
							commonAdapter.notifyDataSetChanged();
						}else{
							hobbyModels.clear();
							hobbyModels.addAll(result.getUserInfo().getLabModels());
							if(StringUtil.isNotEmpty(Constants.userInfo.getHobbyid())){
								String[] hobbylabs = Constants.userInfo.getHobbyid().split(",");
								for(int i = 0; i < hobbyModels.size(); i++){
									for(int j = 0; j < hobbylabs.length;j++){
										if(hobbyModels.get(i).getPkid().equals(hobbylabs[j])){
											hobbyModels.get(i).setCheck(true);
											hobbycheckNo++;
										}
									}
								}
							}
							hobbycommonAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtils.show(mContext, "数据加载失败");
					}
				}
				super.onPostExecute(result);
			}
		}
		//注销用户
		class DeleteUserTask extends AsyncTask<Void, Void, BaseNetResponse> {

			@Override
			protected BaseNetResponse doInBackground(Void... params) {
				BaseNetResponse response = new BaseNetResponse();
				try {
					// An exception is printed and the fresh BaseNetResponse is returned, so
					// onPostExecute decides from its isSuccess value.
					response = new UserManager().DeleteUser();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(BaseNetResponse result) {
				if (result != null) {
					if (result.isSuccess()) {
						// On success the task stack is cleared and RegisterActivity started, the
						// global user is replaced by an empty UserInfo, and the "main" preferences
						// are wiped; commit writes them synchronously.
						Intent intent = new Intent(mContext, RegisterActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						Constants.userInfo = new UserInfo();
						mShared.edit().clear().commit();
						ToastUtils.show(mContext, "账户注销成功");
					} else {
						ToastUtils.show(mContext, "账户注销失败");
					}
				}
				super.onPostExecute(result);
			}
		}
		class PersonalInformationTask extends AsyncTask<Void, Void, NetResponse> {

			@Override
			protected NetResponse doInBackground(Void... params) {
				NetResponse response = new NetResponse();
				try {
					// Sends info as built in onClick; an exception is printed and the fresh
					// NetResponse is returned instead.
					response = new UserManager().PersonalInformation(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(NetResponse result) {
				if (result != null) {
					if (result.isSuccess()) {
						ToastUtils.show(mContext, "个人信息修改成功");
						// info holds only this screen's edits. Only non-empty values are copied
						// back, so a blank field never overwrites the stored profile value; tags
						// and hobbies are copied as sent, even when none is checked.
						if(StringUtil.isNotEmpty(info.getUsername())){
							Constants.userInfo.setUsername(info.getUsername());
						}
						if(StringUtil.isNotEmpty(info.getPosition())){
							Constants.userInfo.setPosition(info.getPosition());
						}
						Constants.userInfo.setLabelsid(info.getLabelsid());
						if(StringUtil.isNotEmpty(info.getUserpic())){
							Constants.userInfo.setUserpic(info.getUserpic());
						}
						if(StringUtil.isNotEmpty(info.getHeight())){
							Constants.userInfo.setHeight(info.getHeight());
						}
						Constants.userInfo.setHobbyid(info.getHobbyid());
						if(StringUtil.isNotEmpty(info.getConstellation())){
							Constants.userInfo.setConstellation(info.getConstellation());
						}
						// The screen closes only on success, so after a failure the user can still
						// change the fields and save again.
						finish();
					} else {
						ToastUtils.show(mContext, "个人信息认证失败");
					}
				}
				super.onPostExecute(result);
			}
		}
}
