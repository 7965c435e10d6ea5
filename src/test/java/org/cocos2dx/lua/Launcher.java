/*
 * Hosts the app under Robolectric and replays text commands against it, for the tests and for an
 * interactive run on standard input. start() prepares the device (mounted storage, granted
 * permissions, a download provider package, phone identifiers) and builds AppActivity; run() turns
 * one line into a dialog click, a back press or a reflective static call; result() answers the
 * last screen started for a result. After each step settle() drains the main looper and waits for
 * new worker threads. news() reports only what appeared since its previous call, using three
 * cursors and the started-activity queue as state shared with result().
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command's host: it starts AppApplication and AppActivity on an ordinary phone in
 * Robolectric, then plays Lua and the player from standard input, one line at a time, and prints
 * what came of each line. The tests drive the app through the same host.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		// Runs this class's own @Test play with JUnit, so the Robolectric runner builds the
		// environment before play reads stdin; exit status 0 means play finished without failure.
		System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		start();
		// Prints the startup output before the first command is read.
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				// A failing line prints its stack trace and the loop continues, so one bad command
				// does not end the session.
				run(line.trim());
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			print();
			// Once the app kills its own process the session stops reading input.
			if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
				System.out.println("process ended");
				return;
			}
		}
	}

	/**
	 * Log tags that news() leaves out of its report.
	 */
	private static final List<String> HOST_TAGS = Arrays.asList("LifecycleMonitor", "WindowOnBackDispatcher",
			"OverlayConfig");

	public AppActivity activity;
	/**
	 * Cursors into the shadow log, the shown toasts and the shown dialogs; everything below each
	 * index has already been reported.
	 */
	private int mLogs, mToasts, mDialogs;
	/**
	 * The last activity started with a non-negative request code, waiting for result(); cleared
	 * once answered.
	 */
	private ShadowActivity.IntentForResult mForResult;

	/** The device, then AppApplication (by the manifest) and AppActivity. */
	public AppActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		// External storage is mounted here; tests may unmount it afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Installing a package with the download provider's name, plus a resolver for its
		// application-details intent, gives the update path both a provider to find and a settings
		// screen to open.
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		shadowOf(app.getPackageManager()).installPackage(downloads);
		ResolveInfo settings = new ResolveInfo();
		settings.activityInfo = new ActivityInfo();
		settings.activityInfo.packageName = "com.android.settings";
		settings.activityInfo.name = "com.android.settings.InstalledAppDetails";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + downloads.packageName)),
				settings);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Fixed phone identifiers and ANDROID_ID keep device-derived values the same on every run.
		shadowOf(phone).setDeviceId("358240051111110");
		shadowOf(phone).setSimSerialNumber("89014103211118510720");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// setup() drives the activity through create, start and resume.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The snapshot is taken after the activity is built, so threads it started that are still
		// running count as old and are not waited for.
		settle(new HashSet<Thread>(Thread.getAllStackTraces().keySet()));
		return activity;
	}

	/** One line: a static call as Lua makes it, "click NAME" or "back". */
	public void run(String line) throws Exception {
		// Threads alive before the command; settle() waits only for ones started after.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// The limit of 3 keeps everything after the method name, such as a JSON body with spaces,
		// as one string for call().
		String[] words = line.split("\\s+", 3);
		if (words[0].equals("click")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The id is looked up in the app's resources first, then in the android package, so
			// both app ids like btn_yes and framework ids like button1 work.
			int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
			if (id == 0) {
				id = activity.getResources().getIdentifier(words[1], "id", "android");
			}
			// Only the latest dialog is searched, and only while it is showing; a dismissed dialog
			// counts as no dialog.
			View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
			if (view == null) {
				throw new IllegalStateException("no view " + words[1] + " on a dialog in front");
			}
			view.performClick();
		} else if (words[0].equals("back")) {
			// Returns at once because result() settles on its own.
			result(Activity.RESULT_CANCELED, null);
			return;
		} else {
			call(words[0], words[1], words.length > 2 ? words[2] : "");
		}
		settle(before);
	}

	/** The screen last started for a result ends with this result, as the player or Play leaves it. */
	public void result(int resultCode, Intent data) {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// If the started activity has not been collected yet, news() pulls it from the queue; this
		// also consumes any pending news the caller has not read.
		if (mForResult == null) {
			news();
		}
		if (mForResult == null) {
			throw new IllegalStateException("no screen was started for a result");
		}
		// The recorded request code is passed to the activity's onActivityResult, so AppActivity's
		// own routing decides who handles it.
		activity.onActivityResult(mForResult.requestCode, resultCode, data);
		mForResult = null;
		settle(before);
	}

	private static void call(String className, String methodName, String rest) throws Exception {
		List<String> args = new ArrayList<String>();
		// A body starting with '{' runs to the last '}', so nested braces and spaces stay in one
		// argument and the remaining words follow; for example {"a":1} 9 gives the arguments
		// {"a":1} and 9.
		if (rest.startsWith("{")) {
			int end = rest.lastIndexOf('}') + 1;
			args.add(rest.substring(0, end));
			rest = rest.substring(end).trim();
		}
		for (String arg : rest.split("\\s+")) {
			if (!arg.isEmpty()) {
				args.add(arg);
			}
		}
		// A method matches by name, static modifier and argument count only; the first match in
		// getMethods order is invoked.
		for (Method method : Class.forName(className.replace('/', '.')).getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
					&& types.length == args.size()) {
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String arg = args.get(i);
					// int, float and double parameters are parsed from text and every other
					// parameter gets the string unchanged, so a malformed number throws
					// NumberFormatException out of run().
					values[i] = types[i] == int.class ? (Object) Integer.parseInt(arg)
							: types[i] == float.class ? (Object) Float.parseFloat(arg)
							: types[i] == double.class ? (Object) Double.parseDouble(arg) : arg;
				}
				method.invoke(null, values);
				return;
			}
		}
		throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " arguments");
	}

	/** Runs the main looper until it is idle and the threads started since {@code before} have ended. */
	private void settle(Set<Thread> before) {
		// Gives up quietly after 20 seconds, so a thread that never ends makes the step return
		// late instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Only new live threads whose names start with "Thread-" count as busy; threads
				// with other names are not waited for.
				busy |= !before.contains(thread) && thread.getName().startsWith("Thread-") && thread.isAlive();
			}
			// Idleness is checked again after the thread scan, since a finishing thread may have
			// posted work to the main looper.
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** What came of the last lines: log, toasts, dialogs (their texts) and started activities. */
	public List<String> news() {
		List<String> news = new ArrayList<String>();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Each loop moves its cursor to the end of its list, so every item is reported once.
		for (; mLogs < logs.size(); mLogs++) {
			if (!HOST_TAGS.contains(logs.get(mLogs).tag)) {
				news.add("log " + logs.get(mLogs).tag + ": " + logs.get(mLogs).msg);
			}
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; mToasts < toasts.size(); mToasts++) {
			// The toast text is read from the shadow's "text" field by reflection.
			news.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(mToasts)), "text"));
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; mDialogs < dialogs.size(); mDialogs++) {
			List<String> texts = new ArrayList<String>();
			// Texts are gathered from the dialog's whole view tree in tree order, for example
			// message first, then buttons.
			texts(dialogs.get(mDialogs).getWindow().getDecorView(), texts);
			news.add("dialog " + dialogs.get(mDialogs).getClass().getSimpleName() + ": " + texts);
		}
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			news.add("activity started: " + started.intent.getAction() + " " + started.intent.toUri(0) + " request " + started.requestCode);
			// Only starts with a non-negative request code are kept for result(); the others are
			// listed but cannot be answered.
			if (started.requestCode >= 0) {
				mForResult = started;
			}
		}
		return news;
	}

	private static void texts(View view, List<String> texts) {
		// Only visible TextViews with text are kept; buttons are TextViews and so appear too.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private void print() {
		for (String item : news()) {
			System.out.println("  " + item);
		}
	}

	/** The values handed to Lua so far, as the engine stand-in logged them. */
	public static List<String> lua() {
		return log("Cocos2dxLuaJavaBridge");
	}

	/** The messages logged under this tag so far. */
	public static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		// Unlike news(), this keeps no cursor and returns every message logged under the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
