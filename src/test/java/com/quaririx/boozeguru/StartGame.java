/*
 * Launches the app's launcher activity and then replays a semicolon-separated script of calls
 * taken from the calls system property. For each call it prints the call, its return value, every
 * screen opened for a result and each newly shown dialog. A call's first word is matched by
 * reflection to GameStartActivity's public methods by name and argument count; OK and CANCELED
 * answer the most recent screen, and offline removes the network. GameStartActivityTest builds its
 * activities with launch as well.
 */
package com.quaririx.boozeguru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the manifest's launcher activity as Android would, then plays the Unity
 * scripts' part with the calls in -Dcalls, e.g.
 * mvn -q test -Dtest=StartGame -Dcalls="signIntoGooglePlayStore;GoogleAchievement 3 first;ShareGoogleplus 120;OK"
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	/** Creates, starts and resumes the launcher activity that the manifest names. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The activity is started with the intent Android would use, so getIntent() equals it,
		// which storeResultAnswersUnity compares against.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, launcher).setup().get();
	}

	@Test
	public void play() throws Exception {
		// Prints log lines, Unity messages included, as they happen.
		ShadowLog.stream = System.out;
		Activity activity = launch();
		// The most recent screen; an OK or CANCELED line must come after a call that opened one.
		IntentForResult last = null;
		// How many shown dialogs have been printed so far, so that each dialog is printed once
		// across all lines.
		int dialogs = 0;
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split(" ");
			System.out.println("> " + call.trim());
			if (words[0].equals("OK") || words[0].equals("CANCELED")) {
				shadowOf(activity).receiveResult(last.intent, words[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
			} else if (words[0].equals("offline")) {
				shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			} else if (!words[0].isEmpty()) {
				for (Method method : GameStartActivity.class.getMethods()) {
					// Every public overload with this name and argument count is invoked; for
					// example, "GoogleAchievement 3 first" calls the two-parameter
					// GoogleAchievement.
					if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
						Object[] args = new Object[words.length - 1];
						for (int i = 0; i < args.length; i++) {
							Class<?> type = method.getParameterTypes()[i];
							// int words go through Integer.valueOf and String words pass as they
							// are; any other parameter type gets the activity, so such a parameter
							// still needs a placeholder word in the call.
							args[i] = type == int.class ? Integer.valueOf(words[i + 1]) : type == String.class ? words[i + 1] : activity;
						}
						Object answer = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, args);
						if (answer != null) {
							System.out.println("= " + answer);
						}
					}
				}
			}
			// Idling after every line lets posted connects finish before screens and dialogs are
			// collected.
			shadowOf(Looper.getMainLooper()).idle();
			// Rebuilt oldest first, so last ends on the most recently started screen, which the
			// next OK or CANCELED answers.
			List<IntentForResult> opened = new ArrayList<>();
			for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
				opened.add(0, next); // Robolectric hands back the newest first
			}
			for (IntentForResult screen : opened) {
				System.out.println("screen for " + screen.requestCode + ": " + screen.intent.getAction() + " " + screen.intent.getExtras());
				last = screen;
			}
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (; dialogs < shown.size(); dialogs++) {
				// The cast assumes every shown dialog is an AlertDialog.
				AlertDialog dialog = (AlertDialog) shown.get(dialogs);
				System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			}
		}
	}
}
