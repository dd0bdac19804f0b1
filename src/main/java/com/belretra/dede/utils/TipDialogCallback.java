/*
 * Runs after the tip dialog's button closes that dialog.
 */
package com.belretra.dede.utils;

public interface TipDialogCallback {

	public void onCallback();
}
