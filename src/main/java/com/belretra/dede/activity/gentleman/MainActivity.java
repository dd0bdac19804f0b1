/*
 * Shows a fixed summary screen after binding. It fills two grids from hard-coded string lists
 * through CommonAdapter and sets two text lines whose number parts get their own text appearance
 * through spans. onCreate must run initView and initGrid before initData, because initData
 * attaches the adapters built in initGrid to the views found in initView. The confirm button opens
 * TakerInformationActivity, and the back button closes this screen.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements OnClickListener{

	
	private Context mContext;
	private ImageButton back;
	private TextView title,name,redGet,protection;
	private ImageView head_icon,car_icon;
	private MyGridView lab_grid;
	private MyGridView car_grid;
	private Button sure;
	
	private List<String> labList = new ArrayList<String>();
	private List<String> carList = new ArrayList<String>();
	
	private CommonAdapter<String> labAdapter;
	private CommonAdapter<String> carAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		mContext = this;
		initView();
		initGrid();
		initData();
	}
	private void initView() {
		back = (ImageButton)findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title);
		name = (TextView)findViewById(R.id.name);
		redGet= (TextView)findViewById(R.id.redget);
		protection= (TextView)findViewById(R.id.protection);
		head_icon = (ImageView)findViewById(R.id.head_icon);
		car_icon = (ImageView)findViewById(R.id.car_icon);
		lab_grid = (MyGridView)findViewById(R.id.lab_grid);
		car_grid = (MyGridView)findViewById(R.id.car_grid);
		sure = (Button)findViewById(R.id.sure);
	}
	private void initGrid() {
		labList.add("绅士");
		labList.add("温柔");
		labList.add("白领");
		carList.add("奥迪A6L");
		carList.add("灰色");
		carList.add("浙A 12345");
		// Tag cells reuse the lab_list layout and are styled here with white text on the lab_kuang
		// background. The car adapter below uses the same layout but only sets the text, so its
		// cells keep the layout's default look.
		labAdapter = new CommonAdapter<String>(mContext, labList, R.layout.lab_list) {
			
	

			@Override
			public void convert(ViewHolder holder,String item) {
				holder.setText(R.id.lab, item);
				holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
				holder.setBackgroundRes(R.id.lab, R.drawable.lab_kuang);
			}
		};
		carAdapter = new CommonAdapter<String>(mContext, carList, R.layout.lab_list) {

			@Override
			public void convert(ViewHolder holder,String item) {
				holder.setText(R.id.lab, item);
			}
		};
	}
	
	private void initData() {
		title.setText("绑定完成");
		lab_grid.setAdapter(labAdapter);
		car_grid.setAdapter(carAdapter);
        // The span offsets below come from the lengths of literal copies of each piece, not from
        // the concatenated values, so changing 12 or 10 here means changing the matching literals
        // too. Traced: 共 covers 0–1, 12 covers 1–3, the nine-character middle text 3–12 and 10%
        // 12–15, the whole string. style0 marks the two numbers and style1 the text around them.
        SpannableString redGetText = new SpannableString("共"+12+"次  红包被收取率"+10+"%"); 
        redGetText.setSpan(new TextAppearanceSpan(this, R.style.style1), 0, "共".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        redGetText.setSpan(new TextAppearanceSpan(this, R.style.style0), "共".length(), "共".length()+"12".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        redGetText.setSpan(new TextAppearanceSpan(this, R.style.style1), "共".length()+"12".length(), "共".length()+"12".length()+"次  红包被收取率".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        redGetText.setSpan(new TextAppearanceSpan(this, R.style.style0), "共".length()+"12".length()+"次  红包被收取率".length(),  "共".length()+"12".length()+"次  红包被收取率".length()+"10%".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        redGet.setText(redGetText, BufferType.SPANNABLE);
        // Only the two figures get style1 here: 100 spans 4–7 after the four-character prefix, and
        // 349 spans 20–23 after the twenty characters before it. The rest keeps the TextView's own
        // appearance.
        SpannableString protectionText = new SpannableString("累计提供100公里搭乘，减少CO2排放共349千克"); 
        protectionText.setSpan(new TextAppearanceSpan(this, R.style.style1), "累计提供".length(), "累计提供".length()+"100".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protectionText.setSpan(new TextAppearanceSpan(this, R.style.style1), "累计提供100公里搭乘，减少CO2排放共".length(), "累计提供100公里搭乘，减少CO2排放共".length()+"349".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protection.setText(protectionText, BufferType.SPANNABLE);
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			  Intent intent = new Intent(mContext, TakerInformationActivity.class);
			  startActivity(intent);
			  // Android applies overridePendingTransition to the transition just requested, so it
			  // directly follows startActivity here and finish below. Going forward slides in one
			  // direction and going back slides the other way.
			  overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

}
