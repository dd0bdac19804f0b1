/*
 * Collects a user's real name, ID number, plate number, car brand, model and colour, and up to
 * three document photos, then submits them for identity verification. Fields are prefilled from
 * the shared Constants.userInfo, and every choice is staged in info until RealNameTask succeeds.
 * Brand, model and colour lists come from CfxDictTask, whose result feeds simpleDialog. Photos go
 * through getPhoto, then the camera or gallery, then onActivityResult, a FileManager upload and
 * the fileUploadSuccess callback. checkbrand and typeimage are set before these asynchronous steps
 * start, because the callbacks read them to decide which field the result fills.
 */
package com.belretra.dede.activity.gentleman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.FileManager;
import com.belretra.dede.net.manager.FileManager.FileManagerDelegate;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.NetResponse;
import com.belretra.dede.utils.FileUtil;
import com.belretra.dede.utils.ImageUtil;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份认证基本信息
 */
public class IdentityActivity extends BaseActivity implements OnClickListener,
		FileManagerDelegate {
	/**
	 * Set to the activity itself in onCreate before initView, since BitmapUtils, dialogs and
	 * toasts all use it.
	 */
	private Context mContext;
	// 返回
	private ImageButton back;
	// 标题
	private TextView title;
	// 分享
	private TextView share;
	/**
	 * Read and checked only on submit, where their text is copied into info; the plate is
	 * uppercased at that point.
	 */
	private EditText realname, idCard, carNumber;
	// 城市
	private RelativeLayout city_layout;
	// 车品牌
	private RelativeLayout carbrand_layout;
	// 车型号
	private RelativeLayout carmodels_layout;
	// 车颜色
	private RelativeLayout carcorlor_layout;
	/**
	 * Tapping this layout sets typeimage to 1 and opens the photo source dialog for the ID photo.
	 */
	private RelativeLayout idcardpic_layout;
	/**
	 * Tapping this layout sets typeimage to 2 for the driving licence photo.
	 */
	private RelativeLayout drivinglicense_layout;
	/**
	 * Tapping this layout sets typeimage to 3 for the ownership proof photo.
	 */
	private RelativeLayout carOwnership_layout;
	// 城市名称
	private TextView cityName;
	// 品牌
	private TextView brandchoose;
	// 车型号
	private TextView modelschoose;
	// 车颜色
	private TextView corlorchoose;
	// 身份证示例
	private TextView idcardExp;
	// 行驶证示例
	private TextView drivinglicenseExp;
	// 车所有权关系证明
	private TextView carOwnershipExp;
	/**
	 * Each photo view is made visible only once a saved or newly uploaded server path exists for
	 * it.
	 */
	private ImageView idphoto;
	private ImageView drivingphoto;
	private ImageView carOwnershipphoto;
	// 确定按钮
	private Button sure;
	/**
	 * Created in initView with memory and disk caching, and loads server images by the full URL
	 * built from a stored path.
	 */
	private BitmapUtils mBitmapUtils;
	// 拍照标示符
	private int ACTIVITY_IMAGE_CAPTURE = 0;
	// 选择相册图片标示符
	private int ACTIVITY_GET_IMAGE = 1;
	// 用于保存待上传的图片
	private File FILE_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/bjk/" + System.currentTimeMillis());
	/**
	 * Set by takePhoto to the file the camera is asked to write, and replaced in onActivityResult
	 * if the camera also returns a data uri.
	 */
	private Uri mCurrentPhotoUri;
	/**
	 * Checked index passed to setSingleChoiceItems; it stays 0 here, so the first entry of every
	 * list shows as checked.
	 */
	private int pos = 0;
	/**
	 * Holds the last dictionary response, and simpleDialog indexes its getCarModels list by the
	 * chosen position, so it must be the list the dialog items were built from.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Sent as a whole by RealNameTask to UserManager.RealName.
	 */
	private UserInfo info = new UserInfo();;
	/**
	 * Pkid of the brand picked on this screen, used as parentid for the model list; it starts null
	 * even when a saved brand is shown, so models load only after a brand is picked here.
	 */
	private String carBrandPkid;
	/**
	 * 1 while the brand list is open and 2 while the model list is open, since both use dictionary
	 * code "02".
	 */
	private int checkbrand;
	/**
	 * 1 for the ID photo, 2 for the driving licence, 3 for ownership proof; fileUploadSuccess
	 * reads it to decide where the uploaded path goes.
	 */
	private int typeimage;
	private String serverPath;
	private boolean first = true;
	/**
	 * Submit requires both of these paths to be non-empty; they come from the saved profile or
	 * from an upload made on this screen.
	 */
	private String idIconPath;
	private String drivingIconPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when an
		// input gets focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.identityactivity);
		mContext = this;
		// initView must run first, because initData uses the views and mBitmapUtils that it
		// creates.
		initView();
		initData();
	}

	private void initView() {
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		share = (TextView) findViewById(R.id.detils);
		realname = (EditText) findViewById(R.id.realname);
		idCard = (EditText) findViewById(R.id.idcard);
		carNumber = (EditText) findViewById(R.id.carnumber);
		city_layout = (RelativeLayout) findViewById(R.id.city_layout);
		carbrand_layout = (RelativeLayout) findViewById(R.id.carbrand_layout);
		carmodels_layout = (RelativeLayout) findViewById(R.id.carmodels_layout);
		carcorlor_layout = (RelativeLayout) findViewById(R.id.carcorlor_layout);
		cityName = (TextView) findViewById(R.id.cityName);
		brandchoose = (TextView) findViewById(R.id.brandchoose);
		modelschoose = (TextView) findViewById(R.id.modelschoose);
		corlorchoose = (TextView) findViewById(R.id.corlorchoose);
		idcardExp = (TextView) findViewById(R.id.idcardExp);
		drivinglicenseExp = (TextView) findViewById(R.id.drivinglicenseExp);
		carOwnershipExp = (TextView) findViewById(R.id.carOwnershipExp);
		idcardpic_layout = (RelativeLayout) findViewById(R.id.idcardpic_layout);
		drivinglicense_layout = (RelativeLayout) findViewById(R.id.drivinglicense_layout);
		carOwnership_layout = (RelativeLayout) findViewById(R.id.carOwnership_layout);
		idphoto = (ImageView) findViewById(R.id.idphoto);
		drivingphoto = (ImageView) findViewById(R.id.drivingphoto);
		carOwnershipphoto = (ImageView) findViewById(R.id.carOwnershipphoto);
		sure = (Button) findViewById(R.id.sure);
	}

	/**
	 * Sets the title, hooks every clickable view to onClick and prefills from Constants.userInfo;
	 * saved photo paths also fill idIconPath and drivingIconPath, so submit passes without
	 * uploading again.
	 */
	private void initData() {
		title.setText("身份认证");
		share.setText("分享");
		share.setTextColor(Color.parseColor("#878787"));
		share.setTextSize(13);
		share.setVisibility(View.INVISIBLE);
		share.setOnClickListener(this);
		back.setOnClickListener(this);
		city_layout.setOnClickListener(this);
		carbrand_layout.setOnClickListener(this);
		carmodels_layout.setOnClickListener(this);
		carcorlor_layout.setOnClickListener(this);
		idcardExp.setOnClickListener(this);
		drivinglicenseExp.setOnClickListener(this);
		carOwnershipExp.setOnClickListener(this);
		idcardpic_layout.setOnClickListener(this);
		drivinglicense_layout.setOnClickListener(this);
		carOwnership_layout.setOnClickListener(this);
		sure.setOnClickListener(this);
		if (StringUtil.isNotEmpty(Constants.userInfo.getTruename())) {
			realname.setText(Constants.userInfo.getTruename());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getIdcard())) {
			idCard.setText(Constants.userInfo.getIdcard());
		}
		// info holds what is submitted, and reaches Constants.userInfo only once the server accepts
		// it. The saved car and photos go into it here, so that what is not chosen again is
		// submitted as saved.
		if (StringUtil.isNotEmpty(Constants.userInfo.getCar())) {
			brandchoose.setText(Constants.userInfo.getCar());
			info.setCarid(Constants.userInfo.getCarid());
			info.setCar(Constants.userInfo.getCar());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCartype())) {
			modelschoose.setText(Constants.userInfo.getCartype());
			info.setCartypeid(Constants.userInfo.getCartypeid());
			info.setCartype(Constants.userInfo.getCartype());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCarcolor())) {
			corlorchoose.setText(Constants.userInfo.getCarcolor());
			info.setCarcolorid(Constants.userInfo.getCarcolorid());
			info.setCarcolor(Constants.userInfo.getCarcolor());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCarno())) {
			carNumber.setText(Constants.userInfo.getCarno());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getIdpic())) {
			idphoto.setVisibility(View.VISIBLE);
			// Only the stored server path is kept in info; the full URL is built just for display.
			String furl = StringUtil.getFullUrl(Constants.userInfo.getIdpic());
			mBitmapUtils.display(idphoto, furl);
			idIconPath = Constants.userInfo.getIdpic();
			info.setIdpic(idIconPath);
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCarpic())) {
			drivingphoto.setVisibility(View.VISIBLE);
			String furl = StringUtil
					.getFullUrl(Constants.userInfo.getCarpic());
			mBitmapUtils.display(drivingphoto, furl);
			drivingIconPath = Constants.userInfo.getCarpic();
			info.setCarpic(drivingIconPath);
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getOwnpic())) {
			carOwnershipphoto.setVisibility(View.VISIBLE);
			String furl = StringUtil.getFullUrl(Constants.userInfo.getOwnpic());
			mBitmapUtils.display(carOwnershipphoto, furl);
			info.setOwnpic(Constants.userInfo.getOwnpic());
		}
	}
	/**
	 * Keeps only the letters a to z of str and returns them uppercased, dropping all other
	 * characters; for example "a1b-C" gives "AB", and null gives an empty string.
	 */
	public static String exChange(String str) {
		StringBuffer sb = new StringBuffer();
		Pattern idNumPattern = Pattern.compile("([a-z])");
		Matcher idNumMatcher = null;
		char c;
		if(str!=null){
			for (int i = 0; i < str.length(); i++) {
				idNumMatcher = idNumPattern.matcher(str.substring(i, i + 1));
				if (idNumMatcher.matches()) {
					c = str.charAt(i);
					if (Character.isLowerCase(c)) {
						sb.append(Character.toUpperCase(c));
					}
				}
			}
		}
		
		return sb.toString();
	}
	@Override
	public void onClick(View v) {
		// Each tap is dispatched by the id of the tapped view.
		switch (v.getId()) {
		case R.id.job_layout:
			new CfxDictTask("04", "0").execute();
			break;
		// 车品牌
		case R.id.carbrand_layout:
			// checkbrand is set before the task starts, so the list that comes back is applied to
			// the brand.
			checkbrand = 1;
			// Dictionary code "02" with parentid "0" asks for the top-level list; with a brand
			// pkid it asks for that brand's models.
			new CfxDictTask("02", "0").execute();
			break;
		// 车型号
		case R.id.carmodels_layout:
			// The model list depends on a brand pkid, so without one the user only gets a toast.
			if(StringUtil.isEmpty(carBrandPkid)){
				ToastUtils.show(mContext, "请先选择车品牌");
				break;
			}
			checkbrand = 2;
			new CfxDictTask("02", carBrandPkid).execute();
			break;
		// 车颜色
		case R.id.carcorlor_layout:
			new CfxDictTask("03", "0").execute();
			break;
		case R.id.idcardExp:
			// Shows a sample picture in a dialog; tapping the picture closes it.
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.hold_idcard);
			final Dialog dialog = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(imageView).create();
			dialog.show();
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.idcardpic_layout:
			// 身份证
			typeimage = 1;
			getPhoto("手持身份证照片");
			break;
		case R.id.drivinglicenseExp:
			ImageView imageView2 = new ImageView(mContext);
			imageView2.setImageResource(R.drawable.hold_drivercard);
			final Dialog dialog2 = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(imageView2).create();
			dialog2.show();
			imageView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			break;
		case R.id.drivinglicense_layout:
			// 行驶证
			typeimage = 2;
			getPhoto("行驶证照片");
			break;
		case R.id.carOwnershipExp:
			ImageView imageView3 = new ImageView(mContext);
			imageView3.setImageResource(R.drawable.hold_drivercard);
			final Dialog dialog3 = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(imageView3).create();
			dialog3.show();
			imageView3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog3.dismiss();
				}
			});
			break;
		case R.id.carOwnership_layout:
			// 车辆权属关系证明
			typeimage = 3;
			getPhoto("车辆权属关系证明信息");
			break;
		// 提交
		case R.id.sure:
			// Checks run in order, and the first failure shows a toast and leaves the switch, so
			// nothing is submitted.
			if(StringUtil.isEmpty(realname.getText().toString())){
				ToastUtils.show(mContext, "请填写真实姓名");
				break;
			}
			if(StringUtil.isEmpty(idCard.getText().toString())){
				ToastUtils.show(mContext, "身份证不能为空");
				break;
			}
			// matches() needs the whole text to fit: 14 digits plus one letter or digit (15
			// characters), or 17 digits plus one (18 characters); 17 digits followed by X passes,
			// and 16 digits followed by X fails.
			Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			Matcher idNumMatcher = idNumPattern.matcher(idCard.getText().toString());
			if(!idNumMatcher.matches()){
				ToastUtils.show(mContext, "请填写正确的身份证");
				break;
			}
			if(StringUtil.isEmpty(carNumber.getText().toString())){
				ToastUtils.show(mContext, "车牌号不能为空");
				break;
			}
			Pattern carNumPattern = Pattern.compile("^[\u4E00-\u9FA5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{5}$");
			Matcher carNumMatcher = carNumPattern.matcher(carNumber.getText().toString());
			if(!carNumMatcher.matches()){
				ToastUtils.show(mContext, "请填写正确的车牌号");
				break;
			}
			
			// Only the ID and driving licence photos are required; the ownership photo may be left
			// out.
			if(StringUtil.isEmpty(idIconPath)){
				ToastUtils.show(mContext, "身份证照片不能为空");
				break;
			}
			if(StringUtil.isEmpty(drivingIconPath)){
				ToastUtils.show(mContext, "行驶证照片不能为空");
				break;
			}
			
			// Fields are copied into info only after every check has passed.
			info.setTruename(realname.getText().toString());
			info.setIdcard(idCard.getText().toString());
			info.setCarno(carNumber.getText().toString().toUpperCase());
			new RealNameTask().execute();
			break;
		case R.id.back_btn:
			this.finish();
			// Plays the slide-out animation as the screen closes.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	/**
	 * 弹出对话框，选择从相册选取或拍照获取照片
	 * */
	private void getPhoto(String title) {
		// 创建一个AlertDialog对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// 列表项
		String[] mStringItems = { "从本地选取照片", "使用相机拍取" };
		// 设置对话框标题
		builder.setTitle(title);
		// which follows the order of mStringItems: 0 opens the gallery and 1 opens the camera.
		builder.setItems(mStringItems, new DialogInterface.OnClickListener() {
			// 设置列表项的单击事件监听器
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
		// A null listener makes the cancel button just close the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 拍照获取图片
	 * */
	private void takePhoto() {
		// The timestamp gives each shot its own file name.
		String filePath = FileUtil.getDirectory(mContext) + "/zqy_wlw_"
				+ System.currentTimeMillis() + ".jpg";
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(filePath);
		FileUtil.isHasFile(filePath);
		// The same uri goes to the camera and is kept in mCurrentPhotoUri, because with
		// EXTRA_OUTPUT the camera may return no data, and the photo is then read from this uri.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// 此处的作用是返回照相后的照片
		mCurrentPhotoUri = Uri.fromFile(file);
		startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);
	}

	/***
	 * 从相册中取图片
	 */
	private void pickAlbum() {
		// CATEGORY_OPENABLE asks for uris that can be opened as a stream, which onActivityResult
		// needs.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and other request codes go to the superclass.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == ACTIVITY_IMAGE_CAPTURE
						|| requestCode == ACTIVITY_GET_IMAGE)) {
			if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
				// 点击确定后返回
				if (data != null) {
					// 得到图片的全路径
					if (data.getData() != null) {
						mCurrentPhotoUri = data.getData();
					}
				}
				Options opts = new Options();
				// inSampleSize 2 halves both dimensions, so a 4000x3000 photo decodes to
				// 2000x1500, a quarter of the pixels; gallery images are decoded at full size.
				opts.inSampleSize = 2;
				Bitmap bitmap = null;
				// A camera app may answer with a content uri, whose path is no file path, so the
				// photo is read through the ContentResolver, which opens file uris too.
				try (InputStream in = getContentResolver().openInputStream(mCurrentPhotoUri)) {
					// A failed open or decode leaves bitmap null and is not reported here; it
					// still goes to saveImage, and any exception from saving or uploading lands in
					// the catch below.
					bitmap = BitmapFactory.decodeStream(in, null, opts);
				} catch (Exception e) {
				}
				FileManager manager = new FileManager(this);
				try {
					// The copy is written in FILE_DIR, a folder named by the time the activity was
					// created, under a file named by the current time.
					String filePath = FILE_DIR.toString() + "/"
							+ System.currentTimeMillis() + ".jpg";
					FileUtil.isHasFile(filePath);
					Log.i("TAG", filePath);
					ImageUtil.saveImage(bitmap, filePath);
					// The result comes back through this activity's FileManagerDelegate methods;
					// the progress dialog opened next is closed in fileUploadSuccess.
					manager.fileUpload(filePath, 1, 0);
					showProgressDialog("正在上传...", mContext, null, true);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(mContext, "照片上传失败，请重新上传");
				}
			} else {
				// 从相册中点击图片
				if (data != null && data.getData() != null) {
					// 得到bitmap图片
					Bitmap mBitmap = null;
					ContentResolver cr = getContentResolver();
					try (InputStream in = cr.openInputStream(data.getData())) {
						// Nothing happens if the gallery returns no uri; otherwise the image is
						// decoded at full size and goes through the same save and upload steps as
						// a camera shot.
						mBitmap = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
					}
					FileManager manager = new FileManager(this);
					try {
						String filePath = FILE_DIR.toString() + "/"
								+ System.currentTimeMillis() + ".jpg";
						FileUtil.isHasFile(filePath);
						Log.i("TAG", filePath);
						ImageUtil.saveImage(mBitmap, filePath);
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
	/**
	 * 文件上传回调方法
	 *
	 * @param serverPath
	 *            图片的服务器路径
	 */
	@Override
	public void fileUploadSuccess(String serverPath) {

	}
	/**
	 * 文件上传回调方法
	 *
	 * @param serverPath
	 *            图片的服务器路径
	 * @param positon
	 *            保存图片的集合采标
	 */
	@Override
	public void fileUploadSuccess(String serverPath, int positon) {
		// Closes the dialog opened in onActivityResult, then uses typeimage to pick which photo
		// view and info field get the path; an empty path shows a failure toast and changes
		// nothing.
		this.serverPath = serverPath;
		closeProgressDialog();
		if (StringUtil.isNotEmpty(serverPath)) {
			if(typeimage==1){
				idphoto.setVisibility(View.VISIBLE);
				String fulurl = StringUtil.getFullUrl(serverPath);
				info.setIdpic(serverPath);
				idIconPath =serverPath;
				// 使用bitmapUtils工具包用指定的图片填充ImageView
				mBitmapUtils.display(idphoto, fulurl);
			}else if(typeimage==2){
				drivingphoto.setVisibility(View.VISIBLE);
				String fulurl = StringUtil.getFullUrl(serverPath);
				info.setCarpic(serverPath);
				drivingIconPath = serverPath;
				// 使用bitmapUtils工具包用指定的图片填充ImageView
				mBitmapUtils.display(drivingphoto, fulurl);
			}else if(typeimage==3){
				// The ownership photo sets no path field of its own, since submit does not check
				// it.
				carOwnershipphoto.setVisibility(View.VISIBLE);
				String fulurl = StringUtil.getFullUrl(serverPath);
				info.setOwnpic(serverPath);
				// 使用bitmapUtils工具包用指定的图片填充ImageView
				mBitmapUtils.display(carOwnershipphoto, fulurl);
			}
		} else {
			ToastUtils.show(this, "照片上传失败，请重新上传");
		}
	}

	/**
	 * 文件上传失败回调方法
	 */
	@Override
	public void fileUploadFail() {

	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {

	}

	/**
	 * 对话框选择按钮
	 * 
	 * @param items
	 */
	private void simpleDialog(final String[] items, final String code) {
		// Row which of items matches entry which of userInfo.getCarModels(), because CfxDictTask
		// builds items from that list in the same order; the colour list uses the same list.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setSingleChoiceItems(items, pos,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Brand and model both use code "02", so checkbrand tells which one was
						// opened.
						if ("02".equals(code) && checkbrand == 2) {
							modelschoose
									.setText(items[which]);
							info.setCartypeid(userInfo.getCarModels().get(which).getPkid());
							info.setCartype(modelschoose
									.getText().toString());
						}else if("02".equals(code) && checkbrand == 1) {
							brandchoose
									.setText(items[which]);
							// A new brand also resets the model in the view and in info, because
							// the old model belonged to the previous brand; carBrandPkid is kept
							// for the next model query.
							carBrandPkid=userInfo.getCarModels().get(which).getPkid();
							info.setCarid(carBrandPkid);
							info.setCar(brandchoose
									.getText().toString());
							modelschoose.setText("请选择");
							info.setCartypeid("");
							info.setCartype("");
						} else if ("03".equals(code)) {
							corlorchoose
									.setText(items[which]);
							info.setCarcolorid(userInfo.getCarModels().get(which).getPkid());
							info.setCarcolor(corlorchoose
									.getText().toString());
						} else if ("04".equals(code)) {
						}
						// The dialog closes as soon as an item is chosen.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * 获取品牌、型号、颜色
	 */
	class CfxDictTask extends AsyncTask<Void, Void, NetResponse> {
		/**
		 * Dictionary code and parent pkid sent to UserManager.GetDict.
		 */
		private String code;
		private String parentid;

		public CfxDictTask(String code, String parentid) {
			this.code = code;
			this.parentid = parentid;
		}

		@Override
		protected NetResponse doInBackground(Void... params) {
			// On an exception the new empty NetResponse is returned, so onPostExecute never gets
			// null from this method.
			NetResponse netResponse = new NetResponse();
			try {
				netResponse = new UserManager().GetDict(code,
						parentid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return netResponse;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// userInfo is replaced before the dialog opens, so the indices that
					// simpleDialog uses match the items shown.
					userInfo = result.getUserInfo();
					String[] item = new String[result.getUserInfo()
							.getCarModels().size()];
					for (int i = 0; i < result.getUserInfo().getCarModels()
							.size(); i++) {
						item[i] = result.getUserInfo().getCarModels().get(i)
								.getContent();
					}
					// Runs on the UI thread, so the dialog can be built here directly.
					simpleDialog(item, code);
				}  else {
					ToastUtils.show(mContext, "数据加载失败");
				}
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * 提交信息
	 */
	class RealNameTask extends AsyncTask<Void, Void, NetResponse> {
		/**
		 * Sends info as built by onClick and the two pickers; an exception returns an empty
		 * response.
		 */
		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse netResponse = new NetResponse();
			try {
				netResponse = new UserManager().RealName(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return netResponse;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			// On success the shared profile is updated and the screen closes; on failure the user
			// stays here with the entered data and can submit again.
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "信息提交成功");
					// Only non-empty fields are copied, so a blank value never clears a stored
					// one; the model goes as it was sent, since a new brand clears it.
					if(StringUtil.isNotEmpty(info.getTruename())){
						Constants.userInfo.setTruename(info.getTruename());
					}
					if(StringUtil.isNotEmpty(info.getIdcard())){
						Constants.userInfo.setIdcard(info.getIdcard());
					}
					if(StringUtil.isNotEmpty(info.getCar())){
						Constants.userInfo.setCar(info.getCar());
						Constants.userInfo.setCarid(info.getCarid());
					}
					Constants.userInfo.setCartype(info.getCartype());
					Constants.userInfo.setCartypeid(info.getCartypeid());
					if(StringUtil.isNotEmpty(info.getCarcolor())){
						Constants.userInfo.setCarcolor(info.getCarcolor());
						Constants.userInfo.setCarcolorid(info.getCarcolorid());
					}
					if(StringUtil.isNotEmpty(info.getCarno())){
						Constants.userInfo.setCarno(info.getCarno());
					}
					if(StringUtil.isNotEmpty(info.getIdpic())){
						Constants.userInfo.setIdpic(info.getIdpic());
					}
					if(StringUtil.isNotEmpty(info.getCarpic())){
						Constants.userInfo.setCarpic(info.getCarpic());
					}
					if(StringUtil.isNotEmpty(info.getOwnpic())){
						Constants.userInfo.setOwnpic(info.getOwnpic());
					}
					// Finishes only after Constants.userInfo holds the accepted values, so screens
					// that read it see the update.
					IdentityActivity.this.finish();
				}  else {
					ToastUtils.show(mContext, "实名信息认证失败");
				}
			}
			super.onPostExecute(result);
		}

	}
}
