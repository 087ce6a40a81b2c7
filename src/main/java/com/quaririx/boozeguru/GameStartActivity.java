/*
 * Bridges Unity to Google Play Games and Google+ through static methods that Unity calls: sign-in,
 * achievements, leaderboard, sharing, login check and logout. Requests that need a connection are
 * first recorded in static flags and fields, then sign-in starts. onConnected replays them once
 * the shared client connects. onCreate must run first, since it builds the static client and sets
 * sContext, which getInstance hands to the network check and to the activity launches. Outcomes of
 * launched activities come back through onActivityResult and are reported to Unity's "SocialAll"
 * object with UnitySendMessage.
 */
package com.quaririx.boozeguru;

import GooglePlayService.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.unity3d.player.UnityPlayer;

public class GameStartActivity extends  UnityPlayerProxyActivity implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener {
    
    /**
     * Request code given to BaseGameUtils.resolveConnectionFailure. onActivityResult matches it to
     * retry the connection.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "BoozeGuru";
    /**
     * Static so that the static Unity-facing methods can reach it. It stays null until onCreate
     * builds it.
     */
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Set by signIntoGooglePlayStore so that onConnectionFailed still starts a resolution after
     * the automatic attempt has been used up.
     */
    private static boolean mSignInClicked = false;
    /**
     * Each flag marks work deferred until the client connects. Replays clear a flag before calling
     * its method, because that method sets the flag again if the client is still signed out.
     */
    private static boolean showAchievement = false;
    private static boolean shareGooglePlus = false;
    private static boolean showleaderBoard = false;
    private static boolean saveLeaderBoard = false;
    private static boolean saveAchievement = false;
    /**
     * Kept for the deferred unlock and score submission that onConnected replays.
     */
    private static int achievementId = 0;
    private static int leaderBoardScore = 0;
    private static String fallbackString = null;
    /**
     * A bare instance made when the class loads. onCreate replaces it with the live activity.
     */
    public static GameStartActivity sContext = new GameStartActivity();
    /**
     * Shared by the share dialog and test(). onActivityResult tells them apart only by
     * shareGooglePlus.
     */
    static final int PLUS_ONE_REQUEST = 1;
	/**
	 * Used for the achievement and leaderboard screens. onActivityResult has no branch for it, so
	 * their results are dropped.
	 */
	private static final int RC_UNUSED = 5001;
    
    public static GameStartActivity getInstance(){
        return sContext;
    }
  /**
   * True while a sign-in resolution activity is open. onActivityResult clears it on RC_SIGN_IN.
   */
  private boolean mResolvingConnectionFailure = false;

  /* Set to true to automatically start the sign in flow when the Activity starts.
     Set to false to require the user to click the button in order to sign in. */
  private boolean mAutoStartSignInFlow = true;
    
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // From here on, static callers check the network and launch activities against this live
        // activity.
        sContext = this;
        Log.d(TAG, "onCreate()1234");
        
        // Registers this activity for both connection callbacks but does not connect. Connection
        // starts only in signIntoGooglePlayStore, or in onActivityResult after a successful
        // resolution.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)     
        .addApi(Games.API)
    .addScope(Games.SCOPE_GAMES)
        .build();

    }
    
    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }
    
    /**
     * The null check keeps calls made before onCreate from failing here; they count as signed out.
     */
    private static boolean isSignedInCheck() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected(); 
    }
    
   /**
    * connect() returns before the connection completes, so the check below usually fails and
    * returns at once. Only when the client was already connected are three of the flags replayed
    * here; the stored score always waits for onConnected.
    */
   public static void signIntoGooglePlayStore(){
        Log.d(TAG, "Sign-in button clicked");
        mSignInClicked = true;        
        mGoogleApiClient.connect();
        // Pending requests are handled in onConnected once the connection completes
        if (!isSignedInCheck()) {
        	return;
        }
        if(showAchievement){
        	showAchievement = false;
        	onShowAchievementsRequested();
        }
        if(showleaderBoard){
        	showleaderBoard = false;
        	onShowLeaderBoardRequested();
        }
        if(saveAchievement){
        	saveAchievement = false;
        	// Unity is told the user is logged in before the stored unlock is sent.
        	UnityPlayer.UnitySendMessage("SocialAll", "ResponseCheckGoogleLoggedIn", "true");
        	GoogleAchievement(achievementId, fallbackString);
        }
    }
    
    /**
     * Relaunches this activity's own starting intent under PLUS_ONE_REQUEST. Unless
     * shareGooglePlus is set, the result reaches Unity as ResponseShowGoogleStore.
     */
    public void test(){
    	startActivityForResult(getInstance().getIntent(), PLUS_ONE_REQUEST);
    }
    
   public static void onShowAchievementsRequested(){
    	    Log.i(TAG, "Show Achievement Progress Android......>>>" + isSignedInCheck());
    	    // When offline, nothing happens: no reply to Unity and no deferred flag.
    	    if(isConnectedToNetwork(getInstance())){
    	    	if (isSignedInCheck()) {
    		    	UnityPlayer.UnitySendMessage("SocialAll", "ResponseCheckGoogleLoggedIn", "true");
    	    		UnityPlayer.currentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
    	    	} else {
    	    		showAchievement = true;
    	    		signIntoGooglePlayStore();
    	    	}
      	    }
   }
   
   public static void GoogleAchievement(int _achievementId, String _fallbackString ){
   	System.out.println("Google _achievementId----------------------------------------------------------------" + _achievementId);
   	// Both values are stored on every call, even when connected, so a later deferred replay uses
   	// the latest request.
   	achievementId = _achievementId;
   	fallbackString = _fallbackString;
   	Log.i(TAG, "Achievement "+fallbackString+"ID: "+achievementId);
   	if (isSignedInCheck()) {
   		Games.Achievements.unlock(mGoogleApiClient,Helper.AchievementID(_achievementId));         
   	}   else {
   		saveAchievement = true;
   		signIntoGooglePlayStore();
   	}

   }
   
    public static void onShowLeaderBoardRequested() {
    	Log.i(TAG, "Show LeaderBoard Progress Android.....1.>>>" + isSignedInCheck());
    	    // Follows the same offline, signed-in and signed-out branches as
    	    // onShowAchievementsRequested.
    	    if(isConnectedToNetwork(getInstance())){
    	    	Log.i(TAG, "Show LeaderBoard Progress Android.....2.>>>" + isSignedInCheck());
    	    	if (isSignedInCheck()) {
    	    		Log.i(TAG, "Show LeaderBoard Progress Android.....3.>>>" + isSignedInCheck());
    	    		UnityPlayer.currentActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, Helper.leaderboardID), RC_UNUSED);

    	    	} else {
    	    		Log.i(TAG, "Show LeaderBoard Progress Android.....4.>>>" + isSignedInCheck());
    	    		showleaderBoard = true;
    	    		signIntoGooglePlayStore();
    	    	}
      	    }
   } 
    
  /**
   * showleaderBoard is set in both branches, so the next onConnected opens the leaderboard; signed
   * out, the score is kept and onConnected submits it first.
   */
  public static void GoogleLeaderBoard(int score) {
    	showleaderBoard = true;
      	System.out.println("Google LeaderBoard----------------------------------------------------------------" + score);
    	if (isSignedInCheck()) {
    		// No result from the submission is reported to Unity here.
    		Games.Leaderboards.submitScore(mGoogleApiClient, Helper.leaderboardID, score);     
    	} else {
    		saveLeaderBoard = true;
    		leaderBoardScore = score;
    		signIntoGooglePlayStore();
    	}
  }
  
  public static void ShareGoogleplus(int id){
      	// Set before the launch so that onActivityResult sends this dialog's outcome to Unity as
      	// ResponseCheckGooglePlus.
      	shareGooglePlus = true;
      	System.out.println("Call  ShareScoreForGooglePlus  Score Send -------------------------------------");
      	// The score is joined straight after "scoring" with no space. The three texts differ only
      	// in the title's prefix.
      	String loc_DisplayText="Well I'm probably sure I'm ruling the streets for scoring"+id+" on Booze Guru. Think you have the guru factor in you? Play Booze Guru now and prove it!";
      	String loc_deepLinkTitle= "Welcome to Booze Guru. "+"Well I'm probably sure I'm ruling the streets for scoring"+id+" on Booze Guru. Think you have the guru factor in you? Play Booze Guru now and prove it!";
      	String loc_deepLinkDesc= "Well I'm probably sure I'm ruling the streets for scoring"+id+" on Booze Guru. Think you have the guru factor in you? Play Booze Guru now and prove it!";
      	
      	System.out.print("ShareGooglePlus Score-------------------------------->");
      	Intent shareIntent = new PlusShare.Builder(UnityPlayer.currentActivity)
      	.setText(loc_DisplayText)
      	.setType("text/plain")
      	.setContentDeepLinkId("https://play.google.com/store/apps/details?id=com.quaririx.boozeguru&hl=en",
      	loc_deepLinkTitle,
      	loc_deepLinkDesc,
      	Uri.parse("http://studio.example/JREST/STATIC/ICON/BoozeGuruIcon_144.png"))
      	.getIntent();
      	// Launched through getInstance(), not the builder's activity, so the result returns to
      	// this class's onActivityResult.
      	getInstance().startActivityForResult(shareIntent, PLUS_ONE_REQUEST);
    }
    
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	   super.onActivityResult(requestCode, resultCode, data);
  	   System.out.println("Result Code ---------------------------------->"+resultCode+"Request code --------->"+requestCode);
  	   if (requestCode == PLUS_ONE_REQUEST) {
  		   // Result codes other than OK and CANCELED send nothing to Unity.
  		   switch (resultCode) {
  		   case Activity.RESULT_OK:
  			   if(shareGooglePlus){
  				   shareGooglePlus = false;
  				   UnityPlayer.UnitySendMessage("SocialAll", "ResponseCheckGooglePlus", "true");
  			   } else {
  				   UnityPlayer.UnitySendMessage("SocialAll", "ResponseShowGoogleStore", "true"); 
  			   }
  			   break;
  		   case Activity.RESULT_CANCELED:
  			   if(shareGooglePlus){
  				   shareGooglePlus = false;
  				   UnityPlayer.UnitySendMessage("SocialAll", "ResponseCheckGooglePlus", "false");
  			   } else {
  				   UnityPlayer.UnitySendMessage("SocialAll", "ResponseShowGoogleStore", "false"); 
  			   }
  			   break;
  		   }
  	   }
  	   
        if (requestCode == RC_SIGN_IN) {
            // If the error resolution was not successful we should not resolve further.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // A successful reconnect leads to onConnected, which replays the pending work.
                mGoogleApiClient.connect();
            } else {
                // The pending flags stay set, so the deferred work runs on the next successful
                // connection.
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
            }
        }
   }
  
  @Override
  public void onConnected(Bundle connectionHint) {
	  // Pending requests run in a fixed order: achievements, the stored score, leaderboard, then the
	  // stored unlock.
	  System.out.println("onConnect-------------------->" + connectionHint);
	  if(showAchievement){
      	showAchievement = false;
      	onShowAchievementsRequested();
      }
      // Example: GoogleLeaderBoard(500) while signed out stores 500 and sets saveLeaderBoard and
      // showleaderBoard. Here the call submits 500 and sets showleaderBoard again. The next block
      // then clears it and opens the leaderboard.
      if(saveLeaderBoard){
      	saveLeaderBoard = false;
      	GoogleLeaderBoard(leaderBoardScore);
      }
      if(showleaderBoard){
      	showleaderBoard = false;
      	onShowLeaderBoardRequested();
      }
      if(saveAchievement){
    	  saveAchievement = false;
      	GoogleAchievement(achievementId, fallbackString);
      }
      
  }
  @Override
  public void onConnectionSuspended(int cause) {
      // Only logs. Pending flags are left as they are.
      System.out.println("onConnect------ionSuspended -------------->" + cause);  
  }
  
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {     
      // A second failure reported while a resolution screen is open would otherwise start another
      // resolution.
      if (mResolvingConnectionFailure) {
          // already resolving
          Log.d(TAG,"onConnectionFailed() ignoring connection failure; already resolving.");
          return;
      }

      // mAutoStartSignInFlow starts as true, so the first failure is resolved without a sign-in
      // call. Clearing it makes later failures depend on mSignInClicked.
      // resolveConnectionFailure's return value records whether a resolution is now in progress.
      if (mSignInClicked || mAutoStartSignInFlow) {
          mAutoStartSignInFlow = false;
          mSignInClicked = false;
          mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                  mGoogleApiClient, connectionResult, RC_SIGN_IN,
                  getString(R.string.signin_other_error));
      }
  }
    
  /**
   * Tells Unity ResponseCheckGoogleLoggedIn("true") only when online and connected.
   */
  public static void CheckGoogleLoggedIn() {
  	// When offline or signed out, Unity gets no reply at all rather than "false".
  	if(isConnectedToNetwork(getInstance())){
      	if (isSignedInCheck()) {
      		UnityPlayer.UnitySendMessage("SocialAll", "ResponseCheckGoogleLoggedIn", "true");
      	}
      }
  }
  
  public static void Logout() {
	    	// Disconnects only when online and connected. The pending flags are left as they are,
	    	// so a later sign-in can still replay them.
	    	if(isConnectedToNetwork(getInstance())){
	    		if (isSignedInCheck()) {
	    			mGoogleApiClient.disconnect();
	    		}
	      }
  }

    
 //---------NETWORK-----------------------//
      public static boolean isConnectedToNetwork(Activity localActivity) {
      	boolean connected = false;
      	// getActiveNetworkInfo can return null when no network is active; the check below handles
      	// that.
      	ConnectivityManager connectivityManager = (ConnectivityManager) localActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();        		    	
    	
    	// A network that is present but not yet connected counts as offline.
    	if (networkInfo != null && networkInfo.isConnected()) {
    		connected = true;
    	} else {
    		connected = false;
    	}
    	return connected; 		
      }
      
      public static void NetworkError(final Activity localActivity){
      	// The dialog is built and shown on the activity's UI thread, so callers on any thread can
      	// use this.
      	localActivity.runOnUiThread(new Runnable() {
  			public void run() {
  				AlertDialog.Builder aBuilder = new AlertDialog.Builder(localActivity);
  				aBuilder.setTitle("Network Error");
  				aBuilder.setMessage("Please check your Internet connection and try again.");
  				aBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                    	  // OK only closes the dialog; no retry is attempted.
                    	  dialog.dismiss();
                      }
                  });
  				
  				aBuilder.show();
  			}
  		});
      	

      }
      
}
