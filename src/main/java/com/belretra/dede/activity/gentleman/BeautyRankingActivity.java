/*
 * Loads a ranking list on a background task, using the intent's "type" and "id" extras. The first
 * entry fills the header views and the remaining entries become ListView rows through a
 * CommonAdapter backed by beautyModels. The header avatar URL is then downloaded again as a bitmap
 * in a second task and set as bg's background. applyBlur then snapshots the window, crops off the
 * top bars, shrinks the image by 8 and blurs it into bg's background. Both tasks deliver their
 * results in onPostExecute on the UI thread, so they rely on initView having assigned every view
 * first.
 */
package com.belretra.dede.activity.gentleman;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.BeautyModel;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.FastBlur;
import com.belretra.dede.utils.ImageUtil;
import com.belretra.dede.utils.RoundedBitmapDisplayer;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BeautyRankingActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back;
	private TextView title;
	private Context mContext;
	private ListView listView;
	private CommonAdapter<BeautyModel> adapter;
	/**
	 * The adapter shares this list object, so rows appended here show up after
	 * notifyDataSetChanged. The first result entry is never stored here.
	 */
	private List<BeautyModel> beautyModels = new ArrayList<BeautyModel>();
	private ImageView head_icon;
	private TextView name;
	private TextView freeNo;
	private TextView linkNo;
	private ImageView bg;
	private ImageView link_icon;
	private DisplayImageOptions optionsHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rankingactivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		// ARGB_8888 keeps alpha at 4 bytes per pixel.
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(-1, 0)).build();
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.ranking_list);
		bg = (ImageView) findViewById(R.id.bg);
		name = (TextView) findViewById(R.id.name);
		freeNo = (TextView) findViewById(R.id.freeNo);
		linkNo = (TextView) findViewById(R.id.linkNo);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		link_icon = (ImageView) findViewById(R.id.link_icon);
	}

	private void initData() {
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		title.setText("女神榜");
		back.setOnClickListener(this);
		adapter = new CommonAdapter<BeautyModel>(mContext, beautyModels,
				R.layout.ranking_list) {

			// Each row shows the rank text, avatar, free-ride count with its suffix, name and
			// follow count. The link icon is "off" only when follow equals "0" and "on" for any
			// other value.
			@Override
			public void convert(ViewHolder holder, BeautyModel t) {
				holder.setText(R.id.rankNo, t.getRanking());
				String furl = StringUtil.getFullUrl(t.getUserpic());
				ImageLoader.getInstance().displayImage(furl,
						(ImageView) holder.getView(R.id.head), optionsHead);
				holder.setText(R.id.freeNo, t.getFreeride() + "次免费搭车");
				holder.setText(R.id.name, t.getUsername());
				holder.setText(R.id.linkNo, t.getFollowcount());
				if (t.getFollow().equals("0")) {
					holder.setImageResource(R.id.link_icon, R.drawable.link_off);
				} else {
					holder.setImageResource(R.id.link_icon, R.drawable.link_on);
				}
			}

		};
		listView.setAdapter(adapter);

		// The task starts after the adapter is attached, so its onPostExecute can append rows and
		// notify.
		new BeautyRankingListTask().execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	private void applyBlur() {
		// Builds a bitmap of the whole window and crops getOtherHeight pixels off the top. For
		// example, on a 1920-pixel-high window with a 150-pixel top, the crop starts at y=150 with
		// height 1770.
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap bmp1 = view.getDrawingCache();
		int height = getOtherHeight();
		// 截取状态栏+actionBar
		Bitmap bmp2 = Bitmap.createBitmap(bmp1, 0, height, bmp1.getWidth(),
				bmp1.getHeight() - height);
		blur(bmp2, bg);
	}

	/**
	 * Draws bkg into a bitmap 1/8 the size of view's measured size, blurs that, and sets it as
	 * view's background. For example, a 1080x600 view gives a 135x75 overlay, so the blur works on
	 * far fewer pixels. SuppressLint hides the lint warning for setBackground, which needs API 16.
	 */
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();
		float scaleFactor = 8;
		float radius = 20;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// After the translate and the 1/8 scale, a point p of bkg lands at (p - left)/8. The pixel
		// of bkg at the view's left/top therefore maps to the overlay origin.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the 8x downscale before the blur pass.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	/**
	 * frame.top gives the status-bar height, and the content view's top minus it gives the
	 * title-bar height, so the sum equals contentTop. With frame.top 50 and contentTop 150, the
	 * title bar is 100 and the method returns 150.
	 */
	private int getOtherHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		int statusBarHeight = frame.top;
		int contentTop = getWindow()
				.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// statusBarHeight是上面所求的状态栏的高度
		int titleBarHeight = contentTop - statusBarHeight;
		return statusBarHeight + titleBarHeight;
	}

	/**
	 * Downloads the bitmap at path off the UI thread through ImageUtil. Any exception is printed
	 * and leaves bitmap null, and onPostExecute then does nothing.
	 */
	class GetLinearBgTask extends AsyncTask<Void, Void, Bitmap> {
		String path;
		Bitmap bitmap;

		public GetLinearBgTask(String path) {
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				ImageUtil tUtil = new ImageUtil();
				bitmap = tUtil.getBitmapFromServer(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				Drawable drawable = new BitmapDrawable(result);
				// The unblurred image is set first because applyBlur takes its source from a
				// snapshot of the window. The blurred result then replaces this drawable.
				bg.setBackground(drawable);
				applyBlur();
			}
			super.onPostExecute(result);
		}
	}

	class BeautyRankingListTask extends
			AsyncTask<Void, Void, NetListResponse<BeautyModel>> {

		@Override
		protected NetListResponse<BeautyModel> doInBackground(Void... params) {
			// Starting from an empty response means a request that throws still hands
			// onPostExecute a non-null object.
			NetListResponse<BeautyModel> response = new NetListResponse<BeautyModel>();
			try {
				UserManager userManager = new UserManager();
				// Passes the "type" and "id" extras along with the fixed strings "1" and "100".
				response = userManager.BeautyRankingList(getIntent()
						.getStringExtra("type"), "1", "100", getIntent()
						.getStringExtra("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<BeautyModel> result) {
			if (result != null) {
				// An empty list leaves the header and the list as they are.
				if (result.isSuccess() && result.getList().size() > 0) {
					// Entry 0 fills the header. With 5 entries, entry 0 goes to the header and 4
					// become list rows.
					BeautyModel b = new BeautyModel();
					b = result.getList().get(0);
					String furl = StringUtil.getFullUrl(b.getUserpic());
					ImageLoader.getInstance().displayImage(furl, head_icon,
							optionsHead);
					freeNo.setText(b.getFreeride() + "次免费搭车");
					name.setText(b.getUsername());
					linkNo.setText(b.getFollowcount());
					if (b.getFollow().equals("0")) {
						link_icon.setImageResource(R.drawable.link_off);
					} else {
						link_icon.setImageResource(R.drawable.link_on);
					}
					// The same avatar URL is fetched again as a raw bitmap to build the blurred
					// header background.
					new GetLinearBgTask(furl).execute();
					List<BeautyModel> mList = new ArrayList<BeautyModel>();
					mList = result.getList();
					// The loop starts at 1 so the header entry is not repeated in the list. A
					// single-entry result leaves the list empty.
					for (int i = 1; i < mList.size(); i++) {
						beautyModels.add(mList.get(i));
					}
					adapter.notifyDataSetChanged();
				} else if (!result.isSuccess()) {
					// Only a non-success result shows a toast. A successful but empty result stays
					// silent.
					ToastUtils.show(mContext, "获取美女排行列表失败");
				}
			}

			super.onPostExecute(result);
		}
	}

}
