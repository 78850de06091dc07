/*
 * Runs its check as soon as it is constructed. The current time is formatted to a yyyy-MM-dd
 * string and parsed back, which drops the time of day, and the result is compared with the fixed
 * date parsed by the same formatter.
 */
package com.galdedex.isi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device clock check: a device date before 2014-11-12 cannot be right, so the screen shows
 * DialogClock(), which sends the user to the date settings and closes the screen.
 */
public class DateVerification {

	Activity activity;
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Date currentDate, validateDate;

	public DateVerification(Activity activity) {
		this.activity = activity;

		try {
			// Example: a clock reading 2014-11-11 at 23:59 becomes midnight of that day, which
			// sorts before the limit.
			currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis())));
			validateDate = simpleDateFormat.parse("2014-11-12");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only a strictly earlier date fails; a device showing the limit date itself passes.
		if (currentDate.compareTo(validateDate) < 0) {
			DialogClock();
		}
	}

	public void DialogClock() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, android.app.AlertDialog.THEME_HOLO_DARK);
		// Not cancellable, so Settings is the only way to dismiss the dialog.
		builder.setTitle("Incorrect Date and Time")
				.setMessage("The date and time of your device are wrong. Please correct them in your device settings.")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false)
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
						activity.finish();
					}
				});
		builder.create().show();
	}
}
