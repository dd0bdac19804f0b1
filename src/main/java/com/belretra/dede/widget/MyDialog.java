/*
 * Dialog that shows the user's invite code and a share button. onCreate builds the views, then
 * fetches the code on a background task; on success the code fills the text view, otherwise the
 * layout's default text stays. The share button calls share() on StartShuttleActivity's static
 * shuttleActivity and then closes the dialog.
 */
package com.belretra.dede.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.model.InviteCodeModel;
import com.belretra.dede.net.manager.InviteCodeManager;
import com.belretra.dede.net.model.BaseNetResponse;

public class MyDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView invitecode;
	private Button invite;
	private Context context;
	private String shareUrl;
	private String shareText;

	public MyDialog(Context context, int theme){
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// init must run before the task starts, because onPostExecute writes into invitecode.
		new GetUserInviteCode().execute();
	}
	public void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.invitedialog, null);
        setContentView(view);
        invitecode = (TextView) view.findViewById(R.id.invitecode);
		invite = (Button) view.findViewById(R.id.invite);

        invite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.invite:
				// This depends on the static shuttleActivity having been set.
				StartShuttleActivity.shuttleActivity.share();
				dismiss();
				break;
			default:
				break;
		}
	}
	class GetUserInviteCode extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// If the request throws, this empty response is returned, and onPostExecute then
			// relies on isSuccess to skip it.
			BaseNetResponse response = new BaseNetResponse();
			try {
				response = new InviteCodeManager().UserInviteCode();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (null != result && result.isSuccess()){
				// On success, commobj is cast to InviteCodeModel.
				invitecode.setText(((InviteCodeModel)result.getCommobj()).getCode());
			}
			super.onPostExecute(result);
		}
	}
}
