/*
 * Centred, fully opaque progress dialog in the update_soft style that shows the
 * update_app_progress layout. Callers can get or replace the image view it holds.
 */
package com.belretra.dede.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belretra.dede.R;

public class UpdateAppDialog extends Dialog {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ImageView img;
	private WindowManager.LayoutParams lp = null;

	public UpdateAppDialog(Context context) {
		super(context, R.style.update_soft);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.update_app_progress, null);
		img = (ImageView) layout.findViewById(R.id.update_view_image);
		setContentView(layout);
		// The window attributes are edited and then written back with setAttributes so that
		// gravity and alpha take effect.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		// This only replaces the field; the view already in the layout stays in place.
		this.img = img;
	}

}
