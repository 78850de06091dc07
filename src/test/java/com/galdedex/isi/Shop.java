package com.galdedex.isi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the stub shop server (stubs/server), started once per JVM through the system class
 * loader so that every Robolectric sandbox talks to the same one, and waiting on the main looper
 * for the app's network answers.
 */
public final class Shop {

	private Shop() {
	}

	private static Object call(String method, Object... args) {
		try {
			Class<?> server = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
			for (java.lang.reflect.Method m : server.getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					return m.invoke(null, args);
				}
			}
			throw new IllegalArgumentException(method);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static void start() {
		call("start");
	}

	/** The last TAC the server sent to this phone (a phone gets it by SMS). */
	public static String tac(String phone) {
		return (String) call("tac", phone);
	}

	/**
	 * Runs the main looper, its clock moving 20 ms a step as on a phone, until done holds, for at most
	 * 20 seconds.
	 */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String login(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyLogin", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/** Opens the sliding menu of a screen that has one and taps Login, then fills and sends the dialog. */
	public static Dialog loginFromMenu(Activity activity, String phone, String pin) {
		activity.findViewById(R.id.btnMenu).performClick();
		activity.findViewById(R.id.btn_slideMenu1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_userID)).setText(phone);
		((EditText) dialog.findViewById(R.id.edt_password)).setText(pin);
		dialog.findViewById(R.id.btn_Login).performClick();
		return dialog;
	}

	public static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
