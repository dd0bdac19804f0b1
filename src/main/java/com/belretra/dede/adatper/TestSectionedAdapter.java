/*
 * Groups payment records by the month in their creation date into sections of a pinned-header
 * list, one section for each month that has records, in January-to-December order. setDatas must
 * run before the list is drawn, since it rebuilds items, which every count and view method reads.
 * Each row shows the amount, a label built from the record type and a name, an icon loaded through
 * BitmapUtils, and a month-day slice of the date. Each header shows the section's month.
 */
package com.belretra.dede.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.model.PayModel;
import com.belretra.dede.utils.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class TestSectionedAdapter extends SectionedBaseAdapter {

	private Context context = null;
	private List<PayModel> payModels = new ArrayList<PayModel>();
	/**
	 * Holds one inner list per non-empty month, in month order, and section indices index into it.
	 * Section 0 is therefore the earliest month that has records, not necessarily January.
	 */
	private List<List<PayModel>> items = new ArrayList<List<PayModel>>();
	private BitmapUtils mBitmapUtils;// 加载网络图片

	public TestSectionedAdapter(Context context) {
		super();
		this.context = context;
		// Turns on both the memory cache and the disk cache for the icons shown in getItemView.
		mBitmapUtils = new BitmapUtils(context);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
	}

	/**
	 * 设置数据
	 */
	public void setDatas(List<PayModel> payModels) {
		// Clearing first makes each call replace the sections rather than add to them.
		items.clear();
		List<PayModel> one = new ArrayList<PayModel>();
		List<PayModel> two = new ArrayList<PayModel>();
		List<PayModel> three = new ArrayList<PayModel>();
		List<PayModel> four = new ArrayList<PayModel>();
		List<PayModel> five = new ArrayList<PayModel>();
		List<PayModel> six = new ArrayList<PayModel>();
		List<PayModel> seven = new ArrayList<PayModel>();
		List<PayModel> eight = new ArrayList<PayModel>();
		List<PayModel> night = new ArrayList<PayModel>();
		List<PayModel> ten = new ArrayList<PayModel>();
		List<PayModel> elev = new ArrayList<PayModel>();
		List<PayModel> twle = new ArrayList<PayModel>();
		this.payModels = payModels;
		// Characters 5 and 6 of createDate must hold a two-digit month, so a string beginning
		// "yyyy-MM" with MM equal to "03" lands in three. A createDate shorter than 7 characters
		// throws. A month outside 01 to 12 puts the record in no section. Each of the twelve
		// passes scans the whole input and keeps input order within its month.
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("01")) {
				one.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("02")) {
				two.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("03")) {
				three.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("04")) {
				four.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("05")) {
				five.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("06")) {
				six.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("07")) {
				seven.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("08")) {
				eight.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("09")) {
				night.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("10")) {
				ten.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("11")) {
				elev.add(payModels.get(i));
			}
		}
		for (int i = 0; i < payModels.size(); i++) {
			if (payModels.get(i).getCreateDate().substring(5, 7)
					.equals("12")) {
				twle.add(payModels.get(i));
			}
		}
		// Empty months are skipped. If only March and May have records, there are two sections:
		// items.get(0) is March and items.get(1) is May.
		if (one.size() > 0) {
			items.add(one);
		}
		if (two.size() > 0) {
			items.add(two);
		}
		if (three.size() > 0) {
			items.add(three);
		}
		if (four.size() > 0) {
			items.add(four);
		}
		if (five.size() > 0) {
			items.add(five);
		}
		if (six.size() > 0) {
			items.add(six);
		}
		if (seven.size() > 0) {
			items.add(seven);
		}
		if (eight.size() > 0) {
			items.add(eight);
		}
		if (night.size() > 0) {
			items.add(night);
		}
		if (ten.size() > 0) {
			items.add(ten);
		}
		if (elev.size() > 0) {
			items.add(elev);
		}
		if (twle.size() > 0) {
			items.add(twle);
		}

	}

	@Override
	public Object getItem(int section, int position) {
		// Returns null for every row; getItemView reads records directly from items instead.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return items.size();
	}

	@Override
	public int getCountForSection(int section) {
		// This is never zero, because setDatas adds only non-empty months.
		return items.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		// A fresh row is inflated only when none is recycled. A recycled row keeps its old texts,
		// and a type outside "0" to "4" leaves its name view as it was.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.myaccount_list, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		((TextView) layout.findViewById(R.id.money)).setText(items
				.get(section).get(position).getMoney());// 余额
		// Type codes "0" to "4" each pick a fixed label. When the record has a non-empty name, the
		// label is shown as "name-label"; otherwise the label stands alone. getType must not be
		// null here.
		if (items.get(section).get(position).getType().equals("0")) {
			if (StringUtil.isNotEmpty(items.get(section).get(position)
					.getName())) {
				((TextView) layout.findViewById(R.id.name))
						.setText(items.get(section).get(position).getName()
								+ "-注册后保证金");
			} else {
				((TextView) layout.findViewById(R.id.name)).setText("注册后保证金");
			}
		} else if (items.get(section).get(position).getType().equals("1")) {
			if (StringUtil.isNotEmpty(items.get(section).get(position)
					.getName())) {
				((TextView) layout.findViewById(R.id.name))
						.setText(items.get(section).get(position).getName()
								+ "-充值");
			} else {
				((TextView) layout.findViewById(R.id.name)).setText("充值");
			}
		} else if (items.get(section).get(position).getType().equals("2")) {
			// Type "2" takes its prefix from the username in Constants.userInfo rather than from
			// the record's own name.
			if (StringUtil.isNotEmpty(Constants.userInfo.getUsername())) {
				((TextView) layout.findViewById(R.id.name))
						.setText(Constants.userInfo.getUsername() + "-提现");
			} else {
				((TextView) layout.findViewById(R.id.name)).setText("提现");
			}
		} else if (items.get(section).get(position).getType().equals("3")) {
			if (StringUtil.isNotEmpty(items.get(section).get(position)
					.getName())) {
				((TextView) layout.findViewById(R.id.name))
						.setText(items.get(section).get(position).getName()
								+ "-红包消费");
			} else {
				((TextView) layout.findViewById(R.id.name)).setText("红包消费");
			}
		} else if (items.get(section).get(position).getType().equals("4")) {
			if (StringUtil.isNotEmpty(items.get(section).get(position)
					.getName())) {
				((TextView) layout.findViewById(R.id.name))
						.setText(items.get(section).get(position).getName()
								+ "-违约金");
			} else {
				((TextView) layout.findViewById(R.id.name)).setText("违约金");
			}
		}
		// StringUtil turns the icon path into a full URL, which BitmapUtils loads into head_icon.
		String furl = StringUtil.getFullUrl(items.get(section).get(position)
				.getIcon());
		// After the icon, the time view gets the five characters from index 5 of createDate, such
		// as "MM-dd" for a yyyy-MM-dd string. This needs createDate to be at least 10 characters
		// long.
		mBitmapUtils.display(
				(ImageView) layout.findViewById(R.id.head_icon), furl);
		((TextView) layout.findViewById(R.id.time)).setText(items.get(
				section).get(position).getCreateDate().substring(5, 10));
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// All records in a section share a month, so the first record's characters 5 and 6 give
		// the header, followed by the month suffix. After setDatas, this check is always true.
		if (items.get(section).size() > 0) {
			((TextView) layout.findViewById(R.id.date))
					.setText(items.get(section).get(0).getCreateDate()
							.substring(5, 7)
							+ "月");
		}

		return layout;
	}

}
