package com.galdedex.isi;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * "Loading..." progress dialog. It is built on the first showpDialog(), so it can be created in a
 * field initialiser before the activity is attached. Showing or hiding twice does nothing more.
 */
public class LoadingDialog {

	private Activity activity;
	private ProgressDialog pDialog;

	public LoadingDialog(Activity activity) {
		this.activity = activity;
	}

	public void showpDialog() {
		if (pDialog == null) {
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
		}
		if (!pDialog.isShowing()) {
			pDialog.show();
		}
	}

	public void hidepDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
}
