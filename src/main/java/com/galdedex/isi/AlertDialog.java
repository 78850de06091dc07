package com.galdedex.isi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Builds and shows a message dialog of the given type:
 * "reload" offers to restart the current screen or to close the dialog,
 * "error" and "reportError" show a warning with OK, and "more" shows information with OK.
 */
public class AlertDialog {

	public AlertDialog(final Activity activity, String type, String title, String message) {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, android.app.AlertDialog.THEME_HOLO_DARK);

		if (type.equals("reload")) {
			builder.setTitle(title)
					.setMessage(message)
					.setIcon(android.R.drawable.stat_sys_warning)
					.setPositiveButton("Reload", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = activity.getIntent();
							activity.finish();
							activity.startActivity(intent);
						}
					})
					.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		} else if (type.equals("error") || type.equals("reportError")) {
			builder.setTitle(title)
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		} else if (type.equals("more")) {
			builder.setTitle(title)
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}

		builder.create().show();
	}
}
