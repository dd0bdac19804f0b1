/*
 * Collects an identity and vehicle verification form: profile text, up to three labels, dictionary
 * choices (car brand, model, colour, job) and four photos, then submits it. onCreate binds the
 * views, wires the listeners, starts loading labels and prefills the form from the shared
 * Constants.userInfo. A dictionary row runs CfxDictTask, which stores the response in userInfo and
 * opens simpleDialog; the pick is written into info. A photo row sets typeimage, and getPhoto
 * leads to the album or camera, then to onActivityResult, which decodes, saves and uploads the
 * image; fileUploadSuccess uses typeimage to store the server path. Submitting validates the form,
 * then runs PersonalInformationTask, which starts RealNameTask; on success info is copied into
 * Constants.userInfo.
 */
package com.belretra.dede.activity.gentleman;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.CarModel;
import com.belretra.dede.model.LabModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.FileManager;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.NetResponse;
import com.belretra.dede.utils.FileUtil;
import com.belretra.dede.utils.ImageUtil;
import com.belretra.dede.utils.RoundedBitmapDisplayer;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.belretra.dede.widget.MyGridView;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener for every row, the item listener of the label grid, and
 * the FileManager delegate that receives upload results.
 */
public class AllIdentityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FileManager.FileManagerDelegate {
	private Context mContext;
	private ImageButton back;
	private TextView title;
	private TextView share;
	private EditText nickName;
	private EditText realname;
	private EditText idCard;
	private EditText carNumber;
	private Button sure;
	private ImageView head_icon;
	private ImageView idphoto;
	private ImageView drivingphoto;
	private ImageView carOwnershipphoto;
	private DisplayImageOptions optionsHead;
	private RelativeLayout city_layout;
	private RelativeLayout carbrand_layout;
	private RelativeLayout carcorlor_layout;
	private RelativeLayout carmodels_layout;
	private RelativeLayout drivinglicense_layout;
	private RelativeLayout carOwnership_layout;
	private RelativeLayout job_layout;
	private RelativeLayout idcardpic_layout;
	private TextView cityName;
	private TextView brandchoose;
	private TextView modelschoose;
	private TextView corlorchoose;
	private TextView job;
	private TextView idcardExp;
	private TextView drivinglicenseExp;
	private TextView carOwnershipExp;
	@SuppressWarnings("deprecation")
	private BitmapUtils mBitmapUtils;
	/**
	 * Holds the latest dictionary response; simpleDialog indexes its getCarModels() list by the
	 * tapped position, so it must be the response that built the dialog's item array.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Request body built up across this screen: prefilled values, dialog picks, uploaded paths and
	 * the text read at submit. Both submit tasks send it, and on success it is copied back into
	 * Constants.userInfo.
	 */
	private UserInfo info = new UserInfo();
	private CommonAdapter<LabModel> commonAdapter;
	private MyGridView gridView;
	private List<LabModel> labModels = new ArrayList<LabModel>();
	/**
	 * Kept in step with the grid by onItemClick and raised by UserLabTask for each saved label it
	 * marks.
	 */
	private int checkNo = 0;// 标签点击个数

	/**
	 * Cleared and rebuilt on each submit from the checked labels.
	 */
	private StringBuffer labels = new StringBuffer();/* 标签pkid用逗号连接的字符串 */

	/**
	 * Set by the row that opened the photo dialog (0 avatar, 1 ID card, 2 driving licence, 3
	 * ownership proof) and read when the upload answers, so the upload result goes to the row
	 * tapped last.
	 */
	private int typeimage;//图片类型
	/**
	 * Set only when a brand is picked in this screen. setInform does not fill it, so the model row
	 * needs a brand picked again even when a saved brand is shown.
	 */
	private String carBrandPkid;//汽车pkid

	/**
	 * Filled only by a successful upload in this screen, not by the prefilled picture, so
	 * submitting needs a fresh ID photo and a fresh driving licence photo.
	 */
	private String idIconPath;//身份证照片
	private String drivingIconPath;//行驶证照片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and panning keeps the focused field in view without resizing
		// the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.allidentityactivity);
		mContext = this;
		// Views must be bound before initData wires them and before setInform writes into them.
		initView();
		initData();
		setInform();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Avatar display options: memory and disk caching, RGB_565 decoding (2 bytes per pixel
		// instead of 4) and a rounded displayer.
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(-1, 0)).build();

		// Loads the three document photos, with both memory and disk caching.
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);

		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		share = (TextView) findViewById(R.id.detils);
		job = (TextView) findViewById(R.id.job);
		realname = (EditText) findViewById(R.id.realname);
		idCard = (EditText) findViewById(R.id.idcard);
		carNumber = (EditText) findViewById(R.id.carnumber);
		city_layout = (RelativeLayout) findViewById(R.id.city_layout);
		carbrand_layout = (RelativeLayout) findViewById(R.id.carbrand_layout);
		carmodels_layout = (RelativeLayout) findViewById(R.id.carmodels_layout);
		carcorlor_layout = (RelativeLayout) findViewById(R.id.carcorlor_layout);
		job_layout = (RelativeLayout) findViewById(R.id.job_layout);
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
		head_icon = (ImageView) findViewById(R.id.head_icon);
		nickName = (EditText) findViewById(R.id.nickname);
		gridView = (MyGridView) findViewById(R.id.lab_grid);
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		sure = (Button) findViewById(R.id.sure);
	}

	/**
	 * Sets the title bar, registers this activity for every clickable row, attaches the label
	 * adapter and starts the label fetch. The grid stays empty until UserLabTask fills labModels.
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
		job_layout.setOnClickListener(this);
		idcardExp.setOnClickListener(this);
		drivinglicenseExp.setOnClickListener(this);
		carOwnershipExp.setOnClickListener(this);
		idcardpic_layout.setOnClickListener(this);
		drivinglicense_layout.setOnClickListener(this);
		carOwnership_layout.setOnClickListener(this);
		sure.setOnClickListener(this);
		head_icon.setOnClickListener(this);

		commonAdapter = new CommonAdapter<LabModel>(mContext, labModels,
				R.layout.lab_list) {

			@Override
			public void convert(ViewHolder holder, LabModel t) {
				holder.setText(R.id.lab, t.getName());
				if (t.isCheck()) {
					holder.setTextColor(R.id.lab,
							Color.parseColor("#ffffff"));
					holder.setBackgroundRes(R.id.lab,
							R.drawable.btn_kuang_heibg);

				} else {
					holder.setTextColor(R.id.lab,
							Color.parseColor("#3A3A3A"));
					holder.setBackgroundRes(R.id.lab,
							R.drawable.btn_kuang_hui);
				}

			}
		};
		gridView.setAdapter(commonAdapter);
		gridView.setOnItemClickListener(this);
		new UserLabTask().execute();
	}

	/**
	 * 显示上次填写的资料信息
	 */
	private void setInform() {
		// Fills the form from the shared profile, skipping any field that is empty there. The
		// saved avatar, car and ownership proof also go into info, and the job row keeps the saved
		// job, so that a field not chosen again on this screen is submitted as saved.
		if (StringUtil.isNotEmpty(Constants.userInfo.getUserpic())) {// 头像
			String fulurl = StringUtil.getFullUrl(Constants.userInfo
					.getUserpic());
			ImageLoader.getInstance().displayImage(fulurl, head_icon,
					optionsHead);
			info.setUserpic(Constants.userInfo.getUserpic());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getPosition())) {// 职业
			job.setText(Constants.userInfo.getPosition());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getUsername())) {// 昵称
			nickName.setText(Constants.userInfo.getUsername());

		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getTruename())) {// 真实名字
			realname.setText(Constants.userInfo.getTruename());

		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getIdcard())) {// 身份证号
			idCard.setText(Constants.userInfo.getIdcard());

		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCar())) {// 车品牌
			brandchoose.setText(Constants.userInfo.getCar());
			info.setCarid(Constants.userInfo.getCarid());
			info.setCar(Constants.userInfo.getCar());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCartype())) {// 车型
			modelschoose.setText(Constants.userInfo.getCartype());
			info.setCartypeid(Constants.userInfo.getCartypeid());
			info.setCartype(Constants.userInfo.getCartype());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCarcolor())) {// 车颜色
			corlorchoose.setText(Constants.userInfo.getCarcolor());
			info.setCarcolorid(Constants.userInfo.getCarcolorid());
			info.setCarcolor(Constants.userInfo.getCarcolor());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCarno())) {// 车牌号
			carNumber.setText(Constants.userInfo.getCarno());

		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getIdpic())) {// 身份证
			String fulurl = StringUtil.getFullUrl(Constants.userInfo.getIdpic());
			mBitmapUtils.display(idphoto, fulurl);

		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getCarpic())) {// 行驶证
			String fulurl = StringUtil.getFullUrl(Constants.userInfo.getCarpic());
			mBitmapUtils.display(drivingphoto, fulurl);

		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getOwnpic())) {// 所有制认证
			String fulurl = StringUtil.getFullUrl(Constants.userInfo.getOwnpic());
			mBitmapUtils.display(carOwnershipphoto, fulurl);
			info.setOwnpic(Constants.userInfo.getOwnpic());
		}

	}

	@Override
	public void onClick(View view) {
		// Dispatches on the id of the tapped view. Dictionary rows start a fetch, sample rows show
		// an example picture, and photo rows set typeimage before the source dialog.
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.detils:

			break;
		case R.id.head_icon:
			typeimage=0;
			getPhoto("设置头像");
			break;
		case R.id.job_layout:
			// Dictionary codes are those listed on CfxDictTask's code field; parent "0" requests
			// the top-level list.
			new CfxDictTask("04", "0").execute();
			break;
		case R.id.city_layout: // 地市

			break;
		case R.id.carbrand_layout: // 车品牌
			// checkbrand tells simpleDialog whether the "02" list holds brands (1) or models (2).
			// It is read when the item is tapped, so it must be set before the task starts.
			checkbrand = 1;
			new CfxDictTask("02", "0").execute();
			break;
		case R.id.carmodels_layout: // 车型
			// Models are listed under a brand's pkid, so without a brand picked in this screen
			// only a toast is shown.
			if (StringUtil.isEmpty(carBrandPkid)) {
				ToastUtils.show(mContext, "请先选择车品牌");
			} else {
				checkbrand = 2;
				new CfxDictTask("02", carBrandPkid).execute();
			}
			break;
		case R.id.carcorlor_layout: // 车颜色
			new CfxDictTask("03", "0").execute();
			break;
		case R.id.idcardExp:
			// Shows a sample picture in a dialog; tapping the picture closes it.
			final ImageView imageView=new ImageView(mContext);
			imageView.setImageResource(R.drawable.hold_idcard);
			final Dialog dialog=new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(imageView).create();
			dialog.show();
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			break;
		case R.id.idcardpic_layout:
			typeimage=1;
			getPhoto("手持身份证照片");
			break;
		case R.id.drivinglicenseExp:
			final ImageView imageView1=new ImageView(mContext);
			imageView1.setImageResource(R.drawable.hold_drivercard);
			final Dialog dialog1=new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(imageView1).create();
			dialog1.show();
			imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			break;
		case R.id.drivinglicense_layout:
			typeimage=2;
			getPhoto("行驶证照片");
			break;
		case R.id.carOwnershipExp:
			final ImageView imageView2=new ImageView(mContext);
			imageView2.setImageResource(R.drawable.hold_drivercard);
			final Dialog dialog2=new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(imageView2).create();
			dialog2.show();
			imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			break;
		case R.id.carOwnership_layout:
			typeimage=3;
			getPhoto("车辆权属关系证明信息");
			break;
		case R.id.sure:
			// Checks run in order and stop at the first failure, each with its own toast; nothing
			// is sent until all pass.
			if(checkNo>3){
				ToastUtils.show(mContext, "标签不能超过三个");
				return;
			}
			if(StringUtil.isEmpty(realname.getText().toString())){
				ToastUtils.show(mContext, "请填写真实姓名");
				return;
			}
			if(StringUtil.isEmpty(idCard.getText().toString())){
				ToastUtils.show(mContext, "身份证不能为空");
				return;
			}
			// Accepts 15 characters (14 digits and one digit or letter) or 18 characters (17
			// digits and one digit or letter); matches() needs the whole text to fit, so 16 digits
			// fail.
			Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			Matcher idNumMatcher = idNumPattern.matcher(idCard.getText().toString());
			if(!idNumMatcher.matches()){
				ToastUtils.show(mContext, "请填写正确的身份证");
				return;
			}
			if(StringUtil.isEmpty(carNumber.getText().toString())){
				ToastUtils.show(mContext, "车牌号不能为空");
				return;
			}
			// Needs exactly 7 characters: one ideograph in U+4E00 to U+9FA5, one Latin letter,
			// then five letters, digits or underscores. Lowercase input passes here and is
			// uppercased when copied into info.
			Pattern carNumPattern = Pattern.compile("^[\u4E00-\u9FA5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{5}$");
			Matcher carNumMatcher = carNumPattern.matcher(carNumber.getText().toString());
			if(!carNumMatcher.matches()){
				ToastUtils.show(mContext, "请填写正确的车牌号");
				return;
			}
			// Both paths are set only by fileUploadSuccess, so these checks require an upload for
			// each of the two photos in this screen.
			if(StringUtil.isEmpty(idIconPath)){
				ToastUtils.show(mContext, "身份证照片不能为空");
				return;
			}
			if(StringUtil.isEmpty(drivingIconPath)){
				ToastUtils.show(mContext, "行驶证照片不能为空");
				return;
			}
			// The job text comes from the job row, which shows either the saved job or the last
			// pick.
			info.setTruename(realname.getText().toString());
			info.setIdcard(idCard.getText().toString());
			info.setCarno(carNumber.getText().toString().toUpperCase());
			info.setUsername(nickName.getText().toString());
			info.setPosition(job.getText().toString());
			// Emptied first so that a second submit does not append the same pkids again.
			labels.setLength(0);
			for (int i = 0; i < labModels.size(); i++) {// 拼接选中标签的pkid
				if (labModels.get(i).isCheck()) {
					labels.append(labModels.get(i).getPkid()+",");
				}
			}
			// Drops the trailing comma: checked pkids 3 and 7 give "3,7," and then "3,7"; no
			// checked label gives "".
			if (labels.length() > 0) {
				info.setLabelsid(labels.substring(0, labels.length() - 1));
			} else {
				info.setLabelsid("");
			}
			// Starts the two-step submit; RealNameTask runs only if PersonalInformationTask
			// succeeds.
			new PersonalInformationTask().execute();
			break;
		default:
			break;
		}

	}

	/**
	 * Swaps the case of each letter and drops every other character: "aB1c" gives "AbC". A null
	 * argument gives "".
	 */
	public static String exChange(String str) {
		StringBuffer sb = new StringBuffer();
		if (str != null) {
			for (int i = 0, len = str.length(); i < len; i++) {
				char c = str.charAt(i);
				if (Character.isUpperCase(c)) {
					sb.append(Character.toLowerCase(c));
				} else if (Character.isLowerCase(c)) {
					sb.append(Character.toUpperCase(c));
				}
			}
		}
		return sb.toString();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Below three checked labels a tap toggles the label. At three, a tap only unchecks a
		// checked label, so with three checked a fourth cannot be added.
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
		// Redraws the grid so convert shows the new checked state.
		commonAdapter.notifyDataSetChanged();
	}
	/**
	 * Target of the camera shot. It is replaced in onActivityResult when the camera returns its
	 * own uri.
	 */
	private Uri mCurrentPhotoUri;

	/**
	 * Request codes that let onActivityResult tell a camera result from an album result.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 0; // 拍照的item
	private int ACTIVITY_GET_IMAGE = 1; // 从相册里选择的item
	/**
	 * Built once per activity instance from external storage and the creation time, so every
	 * upload from one visit is saved in the same folder.
	 */
	private File FILE_DIR = new File(Environment.getExternalStorageDirectory() + "/bjk/" + System.currentTimeMillis());
	/**
	 * Index checked first in the single-choice dialog; nothing in this class changes it from 0.
	 */
	private int pos = 0;
	/**
	 * 1 while the brand list is being picked, 2 while the model list is being picked.
	 */
	private int checkbrand;

	/**
	 * 拍照，从相册里选择
	 */
	private void getPhoto(String title) {
		// Item 0 opens the album and item 1 the camera; the cancel button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		String[] items = { "从本地选取照片", "使用相机拍取" };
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
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	/**
	 * 
	 * 车品牌、车型、车颜色、职位
	 * */
	private void simpleDialog(final String[] items,final String code){
		// The tapped index points both into items and into userInfo.getCarModels(), which
		// CfxDictTask built in the same order. Each branch stores the pkid and the shown text in
		// info.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setSingleChoiceItems(items, pos,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Brand and model share code "02", so checkbrand decides which one the
						// pick is for.
						if("02".equals(code)&&checkbrand==2){
							modelschoose.setText(items[which]);
							info.setCartypeid(userInfo.getCarModels().get(which).getPkid());
							info.setCartype(modelschoose.getText().toString());
						}else if("02".equals(code)&&checkbrand==1){
							brandchoose.setText(items[which]);
							carBrandPkid = userInfo.getCarModels().get(which).getPkid();
							info.setCarid(carBrandPkid);
							info.setCar(brandchoose.getText().toString());
							// A new brand resets the model, because models are listed per
							// brand.
							modelschoose.setText("请选择");
							info.setCartypeid("");
							info.setCartype("");
						}else if("03".equals(code)){
							corlorchoose.setText(items[which]);
							info.setCarcolorid(userInfo.getCarModels().get(which).getPkid());
							info.setCarcolor(corlorchoose.getText().toString());
						}else if("04".equals(code)){
							// Only the job id goes into info here; the job text is read from the
							// job row at submit.
							job.setText(items[which]);
							info.setPositionid(userInfo.getCarModels().get(which).getPkid());
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 拍照获取图片
	 */
	private void takePhoto() {
		// A timestamped file in FileUtil's directory receives the full-size shot.
		String filePath = FileUtil.getDirectory(mContext) + "/zqy_wlw_" + System.currentTimeMillis() + ".jpg";

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(filePath);

		FileUtil.isHasFile(filePath); // 判断文件是否存在
		// The uri is also kept in a field because, when EXTRA_OUTPUT is given, the camera result
		// intent may carry no data.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mCurrentPhotoUri = Uri.fromFile(file);

		startActivityForResult(cameraIntent, ACTIVITY_IMAGE_CAPTURE);
	}

	/**
	 * 打开系统相册
	 */
	private void pickAlbum() {
		// The result arrives as a content uri in the returned intent, read through the
		// ContentResolver.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 得到照片
		if (resultCode == RESULT_OK && (requestCode == ACTIVITY_IMAGE_CAPTURE || requestCode == ACTIVITY_GET_IMAGE)) {

			if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
				if (data != null) {
					if (data.getData() != null) {
						mCurrentPhotoUri = data.getData();
					}
				}
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// inSampleSize 2 halves each side, so a 4000x3000 photo decodes as 2000x1500, a
				// quarter of the pixels.
				opt.inSampleSize = 2;
				Bitmap bitmap = null;
				// A camera app may answer with a content uri, whose path is no file path, so the
				// photo is read through the ContentResolver, which opens file uris too.
				try (InputStream in = getContentResolver().openInputStream(mCurrentPhotoUri)) {
					bitmap = BitmapFactory.decodeStream(in, null, opt);
				} catch (Exception e) {
				}
				FileManager manager = new FileManager(this);
				try {
					// Each upload gets its own timestamped name in FILE_DIR, so files from one
					// visit do not overwrite each other.
					String filePath = FILE_DIR.toString() + "/" + System.currentTimeMillis() + ".jpg";
					FileUtil.isHasFile(filePath);
					Log.i("TAG", filePath);
					ImageUtil.saveImage(bitmap, filePath);
					// The upload result comes back through the delegate methods below, where
					// fileUploadSuccess with a position closes this progress dialog.
					manager.fileUpload(filePath, 1, 0);
					showProgressDialog("正在上传...", mContext, null, true);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(mContext, "照片上传失败，请重新上传");
				}
			} else {
				// An album pick with no data uri does nothing and shows no progress dialog.
				if (data != null) {
					if (data.getData() != null) {
						Bitmap bitmap = null;
						ContentResolver cr = this.getContentResolver();
						try (InputStream in = cr.openInputStream(data.getData())) {
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inSampleSize = 2;
							bitmap = BitmapFactory.decodeStream(in, null, opt);
						} catch (IOException e) {
						}
						FileManager manager = new FileManager(this);
						try {
							String filePath = FILE_DIR.toString() + "/" + System.currentTimeMillis() + ".jpg";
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
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {

	}

	@Override
	public void fileUploadSuccess(String serverPath) {

	}

	private String serverPath;
	@Override
	public void fileUploadSuccess(String serverPath, int positon) {
		closeProgressDialog();
		this.serverPath = serverPath;
		// An empty server path counts as a failed upload and only shows the retry toast.
		if (StringUtil.isNotEmpty(serverPath)) {
			if(typeimage==1){
				idphoto.setVisibility(View.VISIBLE);
				String fulurl = StringUtil.getFullUrl(serverPath);
				info.setIdpic(serverPath);
				mBitmapUtils.display(idphoto, fulurl);
				idIconPath = serverPath;
			}else if(typeimage==2){
				drivingphoto.setVisibility(View.VISIBLE);
				String fulurl = StringUtil.getFullUrl(serverPath);
				info.setCarpic(serverPath);
				mBitmapUtils.display(drivingphoto, fulurl);
				drivingIconPath = serverPath;
			}else if(typeimage==3){
				carOwnershipphoto.setVisibility(View.VISIBLE);
				String fulurl = StringUtil.getFullUrl(serverPath);
				info.setOwnpic(serverPath);
				mBitmapUtils.display(carOwnershipphoto, fulurl);
			}else if(typeimage==0){
				String fulurl = StringUtil.getFullUrl(serverPath);
				info.setUserpic(serverPath);
				ImageLoader.getInstance().displayImage(fulurl, head_icon,
						optionsHead);
			}
			
		} else {
			ToastUtils.show(this, "照片上传失败，请重新上传");
		}

	}

	@Override
	public void fileUploadFail() {

	}
	//获取车品牌、车型、颜色、职系参数
	class CfxDictTask extends AsyncTask<Void, Void, NetResponse> {
		private String code; // 车品牌02，颜色03，职系04
		private String parentid; // 车品牌为0，车型传车品牌pkid

		public CfxDictTask(String code, String parentid) {
			super();
			this.code = code;
			this.parentid = parentid;
		}

		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse response = new NetResponse();

			try {
				// If the call throws, the empty NetResponse created above is returned instead.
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
					// Replaces userInfo, so the indices tapped in the next dialog refer to this
					// list.
					userInfo =result.getUserInfo();
					// The dialog's item texts come from each entry's content, kept in list order.
					String[] item=new String[result.getUserInfo().getCarModels().size()];
					for (int i = 0; i < result.getUserInfo().getCarModels().size(); i++) {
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
	//个人信息认证
	class PersonalInformationTask extends AsyncTask<Void, Void, NetResponse> {
		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse response = new NetResponse();

			try {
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
					// The second step is chained here so it starts only after the first one
					// succeeds.
					new RealNameTask().execute();
				} else {
					ToastUtils.show(mContext, "个人信息认证失败");
				}
			}
			super.onPostExecute(result);
		}
	}
	//实名认证
	class RealNameTask extends AsyncTask<Void, Void, NetResponse> {
		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse response = new NetResponse();
			try {
				response = new UserManager().RealName(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "信息提交成功");
					Constants.userInfo.setUsername(info.getUsername());
					Constants.userInfo.setPosition(info.getPosition());
					Constants.userInfo.setLabelsid(info.getLabelsid());
					Constants.userInfo.setUserpic(info.getUserpic());
					Constants.userInfo.setTruename(info.getTruename());
					Constants.userInfo.setIdcard(info.getIdcard());
					Constants.userInfo.setCar(info.getCar());
					Constants.userInfo.setCarid(info.getCarid());
					Constants.userInfo.setCartype(info.getCartype());
					Constants.userInfo.setCartypeid(info.getCartypeid());
					Constants.userInfo.setCarcolor(info.getCarcolor());
					Constants.userInfo.setCarcolorid(info.getCarcolorid());
					Constants.userInfo.setCarno(info.getCarno());
					Constants.userInfo.setIdpic(info.getIdpic());
					Constants.userInfo.setCarpic(info.getCarpic());
					Constants.userInfo.setOwnpic(info.getOwnpic());
					Intent intent=new Intent(mContext,StartShuttleActivity.class);
					// CLEAR_TOP finishes the activities above StartShuttleActivity if it is
					// already in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
				} else {
					ToastUtils.show(mContext, "实名信息认证失败");
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the label list and marks the labels saved in the shared profile.
	 */
	class UserLabTask extends AsyncTask<Void, Void, NetResponse> {
		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse response = new NetResponse();
			try {
				response = new UserManager().GetUserLab("1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// Cleared before adding, so a repeated load does not duplicate labels.
					labModels.clear();
					labModels.addAll(result.getUserInfo().getLabModels());
					if (StringUtil.isNotEmpty(Constants.userInfo.getLabelsid())) {
						// The saved ids form a comma-joined list: "3,7" checks the labels whose
						// pkid is 3 or 7 and adds 2 to checkNo.
						String[] labs = Constants.userInfo.getLabelsid().split(",");
						for (int i = 0; i < labModels.size(); i++) {
							for (int j = 0; j < labs.length; j++) {
								if (labModels.get(i).getPkid().equals(labs[j])) {
									labModels.get(i).setCheck(true);
									checkNo++;
								}
							}
						}

					}
					commonAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.show(mContext, "数据加载失败");
				}
			}
			super.onPostExecute(result);
		}
	}
}
