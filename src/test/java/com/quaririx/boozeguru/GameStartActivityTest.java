/*
 * Drives GameStartActivity under Robolectric against the stubbed Play services, Unity player and
 * network. The tests check what the activity sends to Unity, which screens it opens and with which
 * request codes, what it unlocks or submits, and which dialogs it shows. Every test gets an
 * activity from StartGame.launch, launched after a first launch and sign-in, because the activity
 * keeps its client and pending requests in static state. The stub client answers a connect only
 * when idle() runs the main looper. So tests idle between a request and the checks that depend on
 * the connect.
 */
package com.quaririx.boozeguru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import GooglePlayService.Helper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameStartActivityTest {
	private static final String ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	private static final String LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	/**
	 * The second of the two activities that each setup launches, and the one every test drives.
	 */
	private GameStartActivity activity;

	/** The activity's state is static: a first activity's connect takes up what earlier tests left pending. */
	@Before
	public void startFresh() throws Exception {
		StartGame.launch();
		signIn();
		activity = (GameStartActivity) StartGame.launch();
		// Cleared after both launches, so that unlocks, scores and Unity messages from the first
		// sign-in, which takes up earlier tests' pending requests, don't leak into this test.
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.scores.clear();
		ShadowLog.reset();
	}

	private static void idle() {
		// Runs the work posted to the main looper, which is where the stub client's connect
		// succeeds or fails.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void signIn() {
		GameStartActivity.signIntoGooglePlayStore();
		// Without the idle the client is still only connecting; with it, the client ends up
		// connected unless offline() was called first.
		idle();
	}

	private static GoogleApiClient client() throws Exception {
		// The field is private and static, hence the reflection and get(null).
		Field field = GameStartActivity.class.getDeclaredField("mGoogleApiClient");
		field.setAccessible(true);
		return (GoogleApiClient) field.get(null);
	}

	private static List<String> unity() {
		// The UnityPlayer stub logs each message under the tag Unity as Object.method(message), so
		// this lists what the game's scripts would have received, oldest first.
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private IntentForResult nextScreen() {
		// Takes one started-for-result screen off Robolectric's queue, or null when none is left.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private void answer(IntentForResult screen, int resultCode) {
		// Delivers the result to onActivityResult under the screen's own request code, with no
		// data intent.
		shadowOf(activity).receiveResult(screen.intent, resultCode, null);
	}

	private void offline() {
		// With no active network, isConnectedToNetwork answers false and the stub client's connect
		// fails with a network error that has no resolution.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startShowsUnityAndBuildsTheClientUnconnected() throws Exception {
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, GameStartActivity.getInstance());
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		assertEquals(Arrays.asList(Plus.API, Plus.SCOPE_PLUS_LOGIN, Games.API, Games.SCOPE_GAMES), client().apis);
		// Launching alone does not connect: even after the looper runs the client stays
		// unconnected, and only a sign-in connects it.
		idle();
		assertFalse(client().isConnected());
	}

	@Test
	public void signInConnects() throws Exception {
		signIn();
		assertTrue(client().isConnected());
	}

	@Test
	public void showAchievementsTellsUnityAndOpensTheScreen() {
		signIn();
		GameStartActivity.onShowAchievementsRequested();
		assertEquals(Arrays.asList("SocialAll.ResponseCheckGoogleLoggedIn(true)"), unity());
		IntentForResult screen = nextScreen();
		// The achievements and leaderboard screens both use request code 5001.
		assertEquals(5001, screen.requestCode);
		assertEquals(ACHIEVEMENTS, screen.intent.getAction());
	}

	@Test
	public void unlockAchievement() {
		signIn();
		// The name argument does not reach the unlock; only the ID for number 3 does.
		GameStartActivity.GoogleAchievement(3, "third");
		assertEquals(Arrays.asList("CgkI4Zz4j6oHEAIQBA"), Games.Achievements.unlocked);
	}

	@Test
	public void showLeaderboard() {
		signIn();
		GameStartActivity.onShowLeaderBoardRequested();
		IntentForResult screen = nextScreen();
		assertEquals(5001, screen.requestCode);
		assertEquals("CgkI4Zz4j6oHEAIQAw", screen.intent.getStringExtra("leaderboardId"));
	}

	@Test
	public void submitScore() {
		signIn();
		GameStartActivity.GoogleLeaderBoard(120);
		assertEquals(Long.valueOf(120), Games.Leaderboards.scores.get("CgkI4Zz4j6oHEAIQAw"));
		GameStartActivity.Logout();
		// Logout disconnected the client, so this score is submitted only after idle() lets a new
		// connect finish; it then overwrites 120 in the stub's map.
		GameStartActivity.GoogleLeaderBoard(50);
		idle();
		assertEquals(Long.valueOf(50), Games.Leaderboards.scores.get("CgkI4Zz4j6oHEAIQAw"));
	}

	@Test
	public void shareOnGooglePlusAnswersUnity() {
		// Sharing needs no sign-in; the share box is opened with request code 1.
		GameStartActivity.ShareGoogleplus(120);
		IntentForResult screen = nextScreen();
		assertEquals(1, screen.requestCode);
		assertEquals(Intent.ACTION_SEND, screen.intent.getAction());
		assertTrue(screen.intent.getStringExtra(Intent.EXTRA_TEXT).contains("scoring120 "));
		answer(screen, Activity.RESULT_OK);
		assertEquals(Arrays.asList("SocialAll.ResponseCheckGooglePlus(true)"), unity());
	}

	@Test
	public void storeResultAnswersUnity() {
		activity.test();
		IntentForResult screen = nextScreen();
		assertEquals(1, screen.requestCode);
		// test() starts the activity's own launch intent for a result, also under request code 1.
		assertTrue(screen.intent.filterEquals(activity.getIntent()));
		answer(screen, Activity.RESULT_CANCELED);
		assertEquals(Arrays.asList("SocialAll.ResponseShowGoogleStore(false)"), unity());
	}

	@Test
	public void checkLoggedInAnswersUnityAndLogoutDisconnects() throws Exception {
		signIn();
		GameStartActivity.CheckGoogleLoggedIn();
		assertTrue(client().isConnected());
		assertEquals(Arrays.asList("SocialAll.ResponseCheckGoogleLoggedIn(true)"), unity());
		GameStartActivity.Logout();
		assertFalse(client().isConnected());
	}

	@Test
	public void networkCheckAndErrorDialog() {
		assertTrue(GameStartActivity.isConnectedToNetwork(activity));
		offline();
		assertFalse(GameStartActivity.isConnectedToNetwork(activity));
		GameStartActivity.NetworkError(activity);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Error", shadowOf(dialog).getTitle().toString());
		// The positive button closes the dialog once the looper has run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void achievementIdsCoverOneToThirteenOnly() {
		assertEquals("CgkI4Zz4j6oHEAIQAQ", Helper.AchievementID(1));
		assertEquals("CgkI4Zz4j6oHEAIQDg", Helper.AchievementID(13));
		// Numbers outside 1 to 13 give an empty ID rather than throwing.
		assertEquals("", Helper.AchievementID(0));
		assertEquals("", Helper.AchievementID(14));
	}

	@Test
	public void requestsMadeSignedOutRunOnConnectInOrderKeepingTheLastUnlock() {
		GameStartActivity.GoogleAchievement(1, "first");
		GameStartActivity.GoogleAchievement(2, "second");
		GameStartActivity.onShowLeaderBoardRequested();
		GameStartActivity.onShowAchievementsRequested();
		// While signed out, nothing opens at once; the requests wait for a connect, which idle()
		// lets finish.
		assertNull(nextScreen());
		idle();
		// Robolectric hands back the newest screen first.
		assertEquals(LEADERBOARD, nextScreen().intent.getAction());
		assertEquals(ACHIEVEMENTS, nextScreen().intent.getAction());
		// Both screens open, but of the two unlocks only achievement 2's is made.
		assertEquals(Arrays.asList("CgkI4Zz4j6oHEAIQAg"), Games.Achievements.unlocked);
	}

	@Test
	public void aScoreOpensTheLeaderboardOnTheNextConnect() {
		GameStartActivity.GoogleLeaderBoard(50);
		idle();
		assertEquals(LEADERBOARD, nextScreen().intent.getAction());
		GameStartActivity.GoogleLeaderBoard(60);
		// Once connected, a score opens no screen at once; its leaderboard waits for the next
		// connect, which here is the sign-in after Logout.
		assertNull(nextScreen());
		GameStartActivity.Logout();
		signIn();
		assertEquals(LEADERBOARD, nextScreen().intent.getAction());
	}

	@Test
	public void offlineShowRequestsDoNothing() {
		offline();
		GameStartActivity.onShowAchievementsRequested();
		GameStartActivity.onShowLeaderBoardRequested();
		idle();
		assertNull(nextScreen());
		// Offline, show requests open nothing and show no dialog, unlike an offline signIn, which
		// shows the sign-in error.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void plusOneResultsGoToShareAfterAShareAndToTheStoreOtherwise() {
		// A result under request code 1 answers the share when a share came last and the store
		// otherwise: the cancel gives CheckGooglePlus(false) and the OK gives
		// ShowGoogleStore(true), while RESULT_FIRST_USER sends Unity nothing, so there are two
		// messages in all.
		GameStartActivity.ShareGoogleplus(1);
		answer(nextScreen(), Activity.RESULT_CANCELED);
		activity.test();
		answer(nextScreen(), Activity.RESULT_OK);
		activity.test();
		answer(nextScreen(), Activity.RESULT_FIRST_USER);
		assertEquals(Arrays.asList("SocialAll.ResponseCheckGooglePlus(false)", "SocialAll.ResponseShowGoogleStore(true)"), unity());
	}

	@Test
	public void signInResultReconnectsOnOkAndShowsTheErrorOtherwise() throws Exception {
		// 9001 is the request code of the sign-in resolution; a cancelled resolution shows
		// signin_other_error in a dialog.
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.signin_other_error), dialogMessage());
		// OK connects again instead, once the looper runs.
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		idle();
		assertTrue(client().isConnected());
	}

	@Test
	public void aFailedSignInShowsTheError() {
		offline();
		// Offline, the connect fails with no resolution, so the error appears in a dialog instead.
		signIn();
		assertEquals(activity.getString(R.string.signin_other_error), dialogMessage());
	}

	@Test
	public void aResolutionStartsOnceWhileUnderWay() {
		activity.onConnectionFailed(new ConnectionResult(4, PendingIntent.getActivity(activity, 0, new Intent("first"), PendingIntent.FLAG_IMMUTABLE)));
		IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(9001, request.requestCode);
		// The first failure started its resolution under 9001; while that is under way, a second
		// failure starts nothing, so the last request stays the same object.
		activity.onConnectionFailed(new ConnectionResult(4, PendingIntent.getActivity(activity, 1, new Intent("second"), PendingIntent.FLAG_IMMUTABLE)));
		assertSame(request, shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void logoutLeavesAClientThatIsNotSignedInOrOfflineAlone() throws Exception {
		GameStartActivity.signIntoGooglePlayStore();
		// Logout before idle() finds the client only connecting and leaves it alone, so the
		// pending connect still completes.
		GameStartActivity.Logout();
		idle();
		assertTrue(client().isConnected());
		offline();
		// Offline, Logout leaves even a connected client connected.
		GameStartActivity.Logout();
		assertTrue(client().isConnected());
	}
}
