/*
 * Helpers for user messages. show gives long toasts and show1 gives short ones, each with Activity
 * and Context overloads that pass straight to Toaster. The resource-id overloads resolve the
 * string first and then call the matching text overload. showTipDialog builds a system-alert
 * dialog with one message and one button. Clicking that button closes the dialog and then runs the
 * caller's callback.
 */
package com.belretra.dede.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belretra.dede.R;

public class ToastUtils {

    /**
     * 显示Toast(Long)
     * @param activity
     * @param sString
     */
    public static void show(Activity activity, String sString) {
        com.belretra.dede.widget.Toaster.showLong(activity, sString);
    }

    public static void show(Context context, String sString) {
        com.belretra.dede.widget.Toaster.showLong(context, sString);
    }

    /**
     * 显示Toast(Short)
     * @param activity
     * @param sString
     */
    public static void show1(Activity activity, String sString) {
        com.belretra.dede.widget.Toaster.showShort(activity, sString);
    }

    public static void show1(Context context, String sString) {
        com.belretra.dede.widget.Toaster.showShort(context, sString);
    }

    /**
     * 显示Toast
     * @param context
     * @param resId
     */
    public static void show(Context context, int resId) {
        // A null context makes this a no-op, because getString needs it; the String overloads skip
        // this check and pass the context on to Toaster.
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    /**
     * 显示Toast
     * @param activity
     * @param resId
     */
    public static void show(Activity activity, int resId) {
        if (activity != null) {
            // The activity is typed as Activity, so this resolves to show(Activity, String) and
            // not the Context overload.
            show(activity, activity.getString(resId));
        }
    }

    /**
     * 显示Toast
     * @param activity
     * @param resId
     */
    public static void show1(Activity activity, int resId) {
        if (activity != null) {
            show1(activity, activity.getString(resId));
        }
    }

    /**
     * 显示Toast
     * @param context
     * @param resId
     */
    public static void show1(Context context, int resId) {
        if (context != null) {
            show1(context, context.getString(resId));
        }
    }

    /**
     *
     * @param context 上下文
     * @param TipMsg  对话框提示信息
     * @param buttonText 按钮文本
     * @param callback 不能为空的回调接口
     */
    public static void showTipDialog(Context context, String TipMsg,
                                     String buttonText, final TipDialogCallback callback) {
        LayoutInflater factory = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog dlg = new AlertDialog.Builder(context)
                .create();
        // The window type is set before show(), so the dialog is created as a system alert window
        // rather than on top of an activity's window.
        dlg.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dlg.show();
        Window window = dlg.getWindow();
        // The custom layout replaces the AlertDialog's content after show(), so the views below
        // are looked up on the window.
        window.setContentView(R.layout.tip_dialog);

        TextView confirmDialogText = (TextView) window
                .findViewById(R.id.tipDialogText);
        confirmDialogText.setText(TipMsg);
        Button tipDialogButton = (Button) window
                .findViewById(R.id.tipDialogButton);
        tipDialogButton.setText(buttonText);

        tipDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the callback runs; the callback must not be null,
                // or this click throws.
                dlg.cancel();
                callback.onCallback();
            }
        });

    }
}
