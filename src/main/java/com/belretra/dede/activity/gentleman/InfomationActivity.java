/*
 * Shows a personal-information screen with a fixed grid of three labels, several clickable rows
 * and a confirm button. onCreate runs initView to bind the views, then initList to fill labList
 * and build the grid adapter, then initData to attach that adapter and register the activity as
 * the click listener. That order is required, because initData uses the labAdapter that initList
 * creates.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class InfomationActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;

	private ImageButton back;
	private ImageView head_icon;

	private TextView title, name;
	private CommonAdapter<String> labAdapter;
	private MyGridView labGridView;

	private Button sure;
	/**
	 * Backing list for the label grid, filled only in initList.
	 */
	private List<String> labList = new ArrayList<String>();
	private RelativeLayout protection_layout;
	private RelativeLayout eachAttention_layout, getRedChance_layout,invitationWeixin_layout,invitationQQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoactivity);
		mContext = this;
		initView();
		initList();
		initData();

	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		protection_layout = (RelativeLayout) findViewById(R.id.yourprotectoin);
		eachAttention_layout = (RelativeLayout) findViewById(R.id.eachAttention);
		getRedChance_layout = (RelativeLayout) findViewById(R.id.getRedChance);
		invitationWeixin_layout= (RelativeLayout) findViewById(R.id.invitationWeixin);
		invitationQQ= (RelativeLayout) findViewById(R.id.invitationQQ);
		sure = (Button) findViewById(R.id.sure);
		labGridView = (MyGridView) findViewById(R.id.lab_grid);

	}

	/**
	 * The three labels are fixed in code rather than loaded. Each cell shows white text on the
	 * lab_kuang background, using the lab_list layout.
	 */
	private void initList() {
		labList.add("绅士");
		labList.add("温柔");
		labList.add("白领");
		// 初始化标签GRID
		labAdapter = new CommonAdapter<String>(mContext, labList,
				R.layout.lab_list) {

			@Override
			public void convert(ViewHolder holder, String t) {
				holder.setText(R.id.lab, t);
				holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
				holder.setBackgroundRes(R.id.lab, R.drawable.lab_kuang);

			}

		};
	}

	/**
	 * Sets the title, attaches the adapter built in initList, and routes the back button, all five
	 * rows and the confirm button to onClick.
	 */
	private void initData() {
		title.setText("个人信息");
		labGridView.setAdapter(labAdapter);
		back.setOnClickListener(this);
		protection_layout.setOnClickListener(this);
		eachAttention_layout.setOnClickListener(this);
		getRedChance_layout.setOnClickListener(this);
		invitationWeixin_layout.setOnClickListener(this);
		invitationQQ.setOnClickListener(this);
		sure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
