package com.galdedex.isi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

	/**
	 * Until restore(path), the stub server answers each request whose path starts with path with body
	 * (status 200), or, where body is null, drops the connection as a failing network does.
	 */
	public static void answer(String path, String body) {
		answer(path, body, 0);
	}

	/** As answer(path, body), each answer delay milliseconds late. */
	public static void answer(String path, String body, long delay) {
		try {
			ClassLoader system = ClassLoader.getSystemClassLoader();
			Class<?> handler = Class.forName("com.sun.net.httpserver.HttpHandler", true, system);
			Object h = java.lang.reflect.Proxy.newProxyInstance(system, new Class<?>[] {handler}, (proxy, m, args) -> {
				if (!m.getName().equals("handle")) {
					return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : path;
				}
				Class<?> exchange = Class.forName("com.sun.net.httpserver.HttpExchange", true, system);
				Thread.sleep(delay);
				if (body != null) {
					byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
					exchange.getMethod("sendResponseHeaders", int.class, long.class).invoke(args[0], 200, bytes.length);
					((java.io.OutputStream) exchange.getMethod("getResponseBody").invoke(args[0])).write(bytes);
				}
				exchange.getMethod("close").invoke(args[0]);
				return null;
			});
			Class<?> http = Class.forName("com.sun.net.httpserver.HttpServer", true, system);
			http.getMethod("createContext", String.class, handler).invoke(server(), path, h);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The stub server answers path itself again. */
	public static void restore(String path) {
		try {
			Class<?> http = Class.forName("com.sun.net.httpserver.HttpServer", true, ClassLoader.getSystemClassLoader());
			http.getMethod("removeContext", String.class).invoke(server(), path);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object server() throws ReflectiveOperationException {
		java.lang.reflect.Field field = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader())
				.getDeclaredField("server");
		field.setAccessible(true);
		return field.get(null);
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

	/** Launches the home screen, taps the tour away (which builds the menu) and, given a phone, logs in. */
	public static MainActivity home(String phone, String pin) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnMenu).performClick();
		if (phone != null) {
			loginFromMenu(home, phone, pin);
			await(() -> login("spRetValue").equals("1"));
		}
		return home;
	}

	/** Waits for the screen that from starts, checks its type and creates it with that intent. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Title and message of the alert that the action brings up (not the loading dialog). */
	public static String alert(Runnable action) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		await(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			return a != before && !(a instanceof ProgressDialog) && a.isShowing();
		});
		CharSequence title = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
		CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		return title.length() == 0 ? "" + message : message.length() == 0 ? "" + title : title + ": " + message;
	}

	/** The screen's map panel (its MapFragment's view), once the map calls posted to the main looper ran. */
	public static ViewGroup mapPanel(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.mapView).getView();
	}

	/** The panel's marker views, in the order added: the ones that carry a "lat,lng" description. */
	public static List<View> markers(ViewGroup panel) {
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i).getContentDescription() != null) {
				markers.add(panel.getChildAt(i));
			}
		}
		return markers;
	}

	public static void assertAt(double lat, double lng, View marker) {
		String[] at = marker.getContentDescription().toString().split(",");
		assertEquals(lat, Double.parseDouble(at[0]), 1e-4);
		assertEquals(lng, Double.parseDouble(at[1]), 1e-4);
	}

	/** Whether a loading (progress) dialog is showing. */
	public static boolean loading() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	public static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
