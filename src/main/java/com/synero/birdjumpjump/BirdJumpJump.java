/*
 * Hosts a Cocos2d-x game view in an Android activity and connects it to banner and interstitial
 * ads, analytics and Google Play Games saved snapshots. Lifecycle callbacks keep the window
 * immersive, pause or resume the banner, and tell the native game to pause or resume through
 * static wrappers that post native calls onto the GL thread via the static mInstance. After
 * sign-in the GoogleApiClient connects, and onConnected lists the cloud snapshots. Depending on
 * the listing, the code either asks the native UI to open a load dialog or merges the device's own
 * snapshot. Merging keeps the larger of each cloud and native statistic, pushes the result to
 * native code, then queues savedGamesUpdateCurrent, which serializes the native values to JSON and
 * commits them to a per-device snapshot. A sign-out flag kept in the default preferences blocks
 * auto-connect and the three sync methods.
 */
package com.synero.birdjumpjump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.games.basegameutils.BaseGameActivity;
import com.synero.android.utils.ActivityUtils;
import com.synero.android.utils.AnalyticsUtils;
import com.synero.android.utils.PlayGameUtils;

import java.io.IOException;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class BirdJumpJump extends BaseGameActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
	// Play Games Variables
	private static final int APP_STATE_KEY = 0;
	private static String TAG = "SaveGame";
	private static String TAG_GPS = "Google Play Services";
	/**
	 * Preference key for the persisted sign-out flag: onActivityResult sets it to true on a
	 * reconnect-required result, and onSignInSucceeded clears it.
	 */
	private static String SAVE_USER_SIGNOUT = "user_sign_out";
	/**
	 * Static copy of the sign-out flag, read in onCreate; savedGamesLoadAll,
	 * savedGamesLoadAndUpdate and savedGamesUpdateCurrent do nothing while it is true.
	 */
	private static boolean mUserSignOut = false;
	/**
	 * Unique name of the most recently modified snapshot found by the last successful
	 * savedGamesLoadAll; loadLastUpdate reloads from it.
	 */
	public static String mLastSaveGameSnapshotName = "";
	/**
	 * These JSON keys are shared by the writer in getCurrentData and the merge reader in
	 * savedGamesLoadAndUpdate, so renaming one changes the cloud format for both.
	 */
	public static String kHighScore = "high_score";
	public static String kTotalScore = "total_score";
	public static String kTotalPlayTime = "total_play_time";
	public static String kBugsCount = "bug_count";
	public static String kHelicoptersCount = "helicopters_count";
	public static String kMousesCount = "mouses_count";
	public static String kPlayTimes = "play_times";
	public static String kShareCount = "share_count";

	/**
	 * Every static callback wrapper dereferences this, so none of them may run before onCreate has
	 * assigned it.
	 */
	public static BirdJumpJump mInstance = null;
	private AdView adView;
	private Tracker tracker;
	private InterstitialAd interstitial;
	private FrameLayout mBaseFrameLayout = null;
	private GoogleApiClient mGoogleApiClient = null;
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_SELECT_SNAPSHOT = 9002;
	/**
	 * Written only through setData, from the snapshot picker result.
	 */
	private String mCurrentGameData = "";
	private boolean mIsResolving = false;
	/**
	 * Focus value from the previous onWindowFocusChanged call, used to detect two focus losses in
	 * a row.
	 */
	private boolean mHasFocusOnPrevious = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fixFullScreen();
		super.onCreate(savedInstanceState);
		// Load user sign out and make auto login
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		mUserSignOut = settings.getBoolean(SAVE_USER_SIGNOUT, false);
		Log.i(TAG_GPS, "mUserSignOut =" + mUserSignOut);
		if (mUserSignOut) {
			// After a recorded sign-out, the game helper is told not to connect on start.
			mHelper.setConnectOnStart(false);
		}
		ActivityUtils.sharedInstance().setActivity(this);
		PlayGameUtils.sharedInstance().setBaseGameActivity(this);
		AnalyticsUtils.getInstance().setContext(this);
		if (mBaseFrameLayout == null) {
			// The root view holds the banner and is searched by onBackPressed for the game's GL
			// view.
			mBaseFrameLayout = (FrameLayout) findViewById(android.R.id.content).getRootView();
		}
		mInstance = this;

		// Track view Analytics
		// Obtain the shared Tracker instance.
		BirdJumpJumpApp application = (BirdJumpJumpApp) getApplication();
		tracker = application.getTracker(BirdJumpJumpApp.TrackerName.APP_TRACKER);
		tracker.setScreenName("BirdJumpJump");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Create Banner
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.admob_banner_id));
		adView.setAdSize(AdSize.BANNER);
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("64C0EB99450869AE41DA00D5E629EA1A").build();
		// The banner loads while hidden; ActivityUtils receives the view below and controls when
		// it is shown.
		adView.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("64C0EB99450869AE41DA00D5E629EA1A").build();
		// The interstitial is preloaded so the first showInterstitialAd call can show it at once.
		interstitial.loadAd(adRequest);
		// Add Banner View
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(AdSize.BANNER.getWidthInPixels(this),
				AdSize.BANNER.getHeightInPixels(this));
		// The layout params carry only a pixel size and no gravity, so FrameLayout places the
		// banner at the top-left corner.
		mBaseFrameLayout.addView(adView, bannerParams);
		// By default ad is invisable
		adView.setVisibility(View.INVISIBLE);
		ActivityUtils.sharedInstance().setBannerView(adView);
		// Initialize the Facebook SDK
		FacebookSdk.sdkInitialize(getApplicationContext());
		// The snapshot API needs Drive with the app-folder scope in addition to Games. The client
		// is built here but not connected; onSignInSucceeded connects it.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).addApi(Drive.API)
				.addScope(Drive.SCOPE_APPFOLDER)
				.build();
	}

	/**
	 * Below Honeycomb this does nothing. Up to KitKat it sets a raw visibility flag value, and
	 * from KitKat on it uses sticky immersive mode. It is called again from several lifecycle and
	 * focus callbacks because the system can show the bars again.
	 */
	public void fixFullScreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
				getWindow().getDecorView().setSystemUiVisibility(8);
			} else {
				View decorView = getWindow().getDecorView();
				// Hide the status bar and navigation bar in sticky immersive mode.
				int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
		}
	}

	public Tracker getTracker() {
		return tracker;
	}

	/**
	 * If no ad is loaded, this call only starts a load and shows nothing. The ad appears on a
	 * later call once loading has finished.
	 */
	public void showInterstitialAd() {
		Log.d("Interstitial", "enter");
		if (interstitial.isLoaded()) {
			Log.d("Interstitial", "Showing");
			interstitial.show();
		} else {
			Log.d("Interstitial", "Loading");
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("64C0EB99450869AE41DA00D5E629EA1A").build();
			interstitial.loadAd(adRequest);
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(getContext());
		// BirdJumpJump should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	/**
	 * The native methods must run on the GL thread, so these wrappers can be called from any
	 * thread and only post a Runnable.
	 */
	public static void nativePauseMusicCallBackGL() {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativePauseMusic();
			}
		});
	}

	public static void nativePauseGameCallBackGL() {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativePauseGame();
			}
		});
	}

	public static void nativeResumeMusicCallBackGL() {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeResumeMusic();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		fixFullScreen();
		// Trace: gaining focus pauses the game. Losing focus when the previous call had focus does
		// not pause it. Losing focus again when the previous call was also a loss pauses it.
		if (hasFocus || mHasFocusOnPrevious == false) {
			nativePauseGameCallBackGL();
		}
		mHasFocusOnPrevious = hasFocus;
	}

	public static native void nativePauseMusic();

	public static native void nativePauseGame();

	/**
	 * Asks the native side to refresh its data.
	 */
	public static native void nativeRefreshData();

	public static native void nativeResumeMusic();

	public static void nativeRefreshDataCallBackGL() {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeRefreshData();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reconnect-required result on request code 0 or RC_SIGN_IN is treated as a sign-out.
		// The helper disconnects, the flag is persisted so the next launch does not auto-connect,
		// and native code is asked to refresh its data.
		if (((requestCode == 0)||(requestCode == RC_SIGN_IN)) && (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)) {
			// disconnect client.
			Log.i(TAG, "onActivityResult: disconnect with requestCode=" + requestCode + ", resultCode=" + resultCode);
			this.getGameHelper().disconnect();
			// disable auto connect back when click sign out button
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(SAVE_USER_SIGNOUT, true);
			// Commit the edits!
			editor.commit();
			nativeRefreshDataCallBackGL();
		} else if (requestCode == RC_SELECT_SNAPSHOT) {
			Log.i(TAG, "onActivityResult: RC_SELECT_SNAPSHOT with requestCode=" + requestCode + ", resultCode="
					+ resultCode);

			// A picked snapshot is merged by its unique name, and its metadata text is kept
			// through setData before the metadata is frozen.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				SnapshotMetadata snapshotMetadata = Games.Snapshots.getSnapshotFromBundle(extras);
				// Load the game data from the Snapshot
				if (snapshotMetadata == null) {
					setData(null);
				} else {
					String snapshotName = snapshotMetadata.getUniqueName();
					savedGamesLoadAndUpdate(snapshotName);
					setData(snapshotMetadata.toString());
					snapshotMetadata.freeze();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		fixFullScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fixFullScreen();
		// The banner pauses first, then the music pause and game pause are queued on the GL thread
		// in that order.
		adView.pause();
		nativePauseMusicCallBackGL();
		nativePauseGameCallBackGL();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fixFullScreen();
		adView.resume();
		nativeResumeMusicCallBackGL();
		AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop disconnect");
		// Within this file, the client is reconnected only from onSignInSucceeded.
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}
		}
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		// Auto log again
		if (mUserSignOut) {
			mUserSignOut = false;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(SAVE_USER_SIGNOUT, mUserSignOut);
			// Commit the edits!
			editor.commit();
		}
		// Connect to savegame data
		Log.i(TAG, "onSignInSucceeded connect");
		// Both branches reach savedGamesLoadAll: connecting triggers it from onConnected, and an
		// existing connection calls it directly.
		if (mGoogleApiClient.isConnected() == false) {
			mGoogleApiClient.connect();
		} else {
			// loaded saved game data
			savedGamesLoadAll();
		}
	}

	static native void nativeAchievementUnlock(String strID);

	static native void nativeAchievementLock(String strID);

	public static void nativeAchievementUnlockCallBackGL(final String strId) {
		// call in gl thread
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeAchievementUnlock(strId);
			}
		});
	}

	public static void nativeAchievementLockCallBackGL(final String strId) {
		// call in gl thread
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeAchievementLock(strId);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// This finds the first direct GLSurfaceView child of the root and forwards a back key
		// event to it. Because super is not called, back never finishes the activity here, and
		// with no GL view found it does nothing.
		GLSurfaceView gameView = null;
		for (int i = 0; i < mBaseFrameLayout.getChildCount(); ++i) {
			if (mBaseFrameLayout.getChildAt(i) instanceof GLSurfaceView) {
				gameView = (GLSurfaceView) mBaseFrameLayout.getChildAt(i);
				break;
			}
		}

		if (gameView != null) {
			gameView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP));
		}
	}

	private void setData(String data) {
		mCurrentGameData = data;
	}

	private String getData() {
		return mCurrentGameData;
	}

	/**
	 * Example: manufacturer "acme" with model "X1" gives "Acme X1". Model "acme X1" gives the same
	 * result, because the prefix check is case-sensitive and the model is capitalized as a whole.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Only the first character changes. Null or empty input gives "".
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Example: device name "Acme X1" with key 0 gives "Snapshot-Acme_X1_0". The name depends only
	 * on manufacturer and model, so two devices of the same model produce the same name.
	 */
	private String makeSnapshotName(int appStateKey) {
		return "Snapshot-" + getDeviceName().replace(" ", "_") + "_" + String.valueOf(appStateKey);
	}

	private void savedGamesLoadAll() {
		if (!mUserSignOut && PlayGameUtils.isSignedIn() && mGoogleApiClient.isConnected()) {
			Log.i(TAG, "savedGamesLoadAll func");
			// The false argument allows cached results instead of forcing a reload from the
			// server.
			PendingResult<Snapshots.LoadSnapshotsResult> pendingResult = Games.Snapshots.load(mGoogleApiClient, false);
			ResultCallback<Snapshots.LoadSnapshotsResult> callback = new ResultCallback<Snapshots.LoadSnapshotsResult>() {
				@Override
				public void onResult(Snapshots.LoadSnapshotsResult loadSnapshotsResult) {
					if (loadSnapshotsResult.getStatus().isSuccess()) {
						Log.i(TAG, "Successfully loaded all snapshots");
						SnapshotMetadataBuffer snapshotMetadataBuffer = loadSnapshotsResult.getSnapshots();
						if (snapshotMetadataBuffer.getCount() > 0) {
							// -1 means no snapshot carries this device's name. nLastTimeUpdate
							// starts at 0 and ends on the newest timestamp; because the comparison
							// is strict, ties keep the earlier index. Timestamps [100, 300, 300]
							// give index 1.
							int nCurrentIndex = -1;
							int nLastTimeUpdate = 0;
							String name = makeSnapshotName(APP_STATE_KEY);
							Log.i(TAG, "makeSnapshotName(APP_STATE_KEY) = " + name);
							for (int i = 0; i < snapshotMetadataBuffer.getCount(); ++i) {
								final String nameOnCloud = snapshotMetadataBuffer.get(i).getUniqueName();
								Log.i(TAG, "nameOnCloud(" + i + ")=" + nameOnCloud);
								if (nameOnCloud.compareTo(name) == 0) {
									nCurrentIndex = i;
									Log.i(TAG, "nCurrentIndex=" + i);
								}
								if (snapshotMetadataBuffer.get(i).getLastModifiedTimestamp() > snapshotMetadataBuffer
										.get(nLastTimeUpdate).getLastModifiedTimestamp()) {
									Log.i(TAG,
											"nLastTimeUpdate="
													+ i
													+ ", last="
													+ snapshotMetadataBuffer.get(i).getLastModifiedTimestamp()
													+ ", cur="
													+ snapshotMetadataBuffer.get(nLastTimeUpdate)
															.getLastModifiedTimestamp());
									nLastTimeUpdate = i;
								}
							}
							// This is recorded before the decision below so that loadLastUpdate
							// can reach the newest save whichever branch runs.
							mLastSaveGameSnapshotName = snapshotMetadataBuffer.get(nLastTimeUpdate).getUniqueName();
							boolean bNeedOpen = false;
							Log.i(TAG,
									"nLastTimeUpdate=" + nLastTimeUpdate + ", nCurrentIndex=" + nCurrentIndex);
							// No dialog opens only when this device's snapshot exists and is also
							// the newest. If another snapshot is newer, or this device has none,
							// native code is asked to open the load dialog.
							if (nCurrentIndex != -1) {
								if (nCurrentIndex != nLastTimeUpdate) {
									// It is different,must load cloud data
									Date lastUpdateTime = new Date(snapshotMetadataBuffer.get(nLastTimeUpdate)
											.getLastModifiedTimestamp());
									String mess = "You have the newer save game on "
											+ lastUpdateTime.toString()
											+ ". Device: "
											+ snapshotMetadataBuffer.get(nLastTimeUpdate).getDescription();
									bNeedOpen = true;
								}
							} else {
								// must load for this device
								Date lastUpdateTime = new Date(snapshotMetadataBuffer.get(nLastTimeUpdate)
										.getLastModifiedTimestamp());
								String mess = "You have the save game on "
										+ lastUpdateTime.toString()
										+ ". Device: "
										+ snapshotMetadataBuffer.get(nLastTimeUpdate).getDescription();
								bNeedOpen = true;
							}
							if (bNeedOpen) {
								Log.i(TAG, "nativeOpenLoadGameDialogCallBackGL");
								nativeOpenLoadGameDialogCallBackGL();
							} else {
								// The flag lives in activity-private preferences, not the default
								// ones. It defaults to 1 and is set to 0 before the check, so the
								// first-use dialog appears only the first time this branch runs.
								// In this branch nCurrentIndex equals nLastTimeUpdate, so it is
								// never -1.
								SharedPreferences sharedPref = mInstance.getPreferences(Context.MODE_PRIVATE);
								int nFirstTime = sharedPref.getInt("first_use_cloud_sync", 1);
								// Save first time cloud sync
								SharedPreferences.Editor editor = sharedPref.edit();
								editor.putInt("first_use_cloud_sync", 0);
								editor.commit();

								if (nFirstTime == 1) {
									Log.i(TAG, "nativeOpenLoadGameDialogFirstTimeCallBackGL");

									nativeOpenLoadGameDialogFirstTimeCallBackGL();
								} else {
									// No new update just keep uploading
									Log.i(TAG, "Loaded all snapshots: update current="
											+ snapshotMetadataBuffer.get(nCurrentIndex).getUniqueName());
									savedGamesLoadAndUpdate(snapshotMetadataBuffer.get(nCurrentIndex).getUniqueName());
								}
							}
						} else {
							// no cloud data, just update current
							Log.i(TAG, "Loaded all snapshots: nothings in cloud");
							// With an empty cloud, the local values are uploaded as this device's
							// first snapshot.
							savedGamesUpdateCurrent();
						}
						// The buffer is released only after every get call on it has finished.
						snapshotMetadataBuffer.release();
					} else {
						Log.i(TAG, "Loaded all snapshots fail");
						// A failed listing is reported to native code; there is no retry.
						nativeSaveGameFailCallBackGL();
					}
				}
			};
			pendingResult.setResultCallback(callback);
		}
	}

	private void savedGamesSelect() {
		Log.i(TAG, "savedGamesSelect func");
		// This opens the system snapshot picker with the add button off, the delete button on and
		// no display limit. The choice comes back to onActivityResult under RC_SELECT_SNAPSHOT.
		Intent intent = Games.Snapshots.getSelectSnapshotIntent(mGoogleApiClient,
				getString(R.string.app_name) + "'s games saved", false, true, // showDeleteButton
				Snapshots.DISPLAY_LIMIT_NONE);
		startActivityForResult(intent, RC_SELECT_SNAPSHOT);
	}

	public static native void nativeSetBasicData(int nHighScore, int nTotalScore, int nTotalPlayTime, int nBugsCount,
			int nMousesAttackCount, int nHelicoptersAttackCount, int nPlayTimes, int nShareCount);

	/**
	 * Takes the merged statistics from savedGamesLoadAndUpdate and hands all eight to native code
	 * in one GL-thread call.
	 */
	public static void nativeSetBasicDataCallBackGL(final int nHighScore, final int nTotalScore,
			final int nTotalPlayTime, final int nBugsCount, final int nMousesAttackCount,
			final int nHelicoptersAttackCount, final int nPlayTimes, final int nShareCount) {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeSetBasicData(nHighScore, nTotalScore, nTotalPlayTime, nBugsCount,
						nMousesAttackCount, nHelicoptersAttackCount, nPlayTimes, nShareCount);
			}
		});
	}

	public static native void nativeOpenLoadGameDialog();

	public static native void nativeOpenLoadGameDialogFirstUse();

	public static void nativeOpenLoadGameDialogFirstTimeCallBackGL() {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeOpenLoadGameDialogFirstUse();
			}
		});
	}

	public static void nativeOpenLoadGameDialogCallBackGL() {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeOpenLoadGameDialog();
			}
		});
	}

	public static native void nativeSaveGameDone();

	public static void nativeSaveGameDoneCallBackGL() {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeSaveGameDone();
			}
		});
	}

	public static native void nativeSaveGameFail();

	public static void nativeSaveGameFailCallBackGL() {
		mInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				BirdJumpJump.nativeSaveGameFail();
			}
		});
	}

	/**
	 * While signed out this returns silently. Not being signed in or connected reports a save
	 * failure. Otherwise the snapshot is opened without creating it, read, merged and re-uploaded
	 * on a background task, because await blocks the calling thread.
	 */
	public void savedGamesLoadAndUpdate(final String snapshotName) {
		if (!mUserSignOut) {
			if (!PlayGameUtils.isSignedIn()) {
				nativeSaveGameFailCallBackGL();
			} else if (mGoogleApiClient.isConnected() == false) {
				nativeSaveGameFailCallBackGL();
			} else {
				Log.i(TAG, "savedGamesUpdate func, name=" + snapshotName);

				AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {

						Snapshots.OpenSnapshotResult open = Games.Snapshots.open(mGoogleApiClient, snapshotName,
								false).await();

						if (!open.getStatus().isSuccess()) {
							Log.i(TAG, "Could not open Snapshot for update.");
							nativeSaveGameFailCallBackGL();
							return false;
						} else {
							Snapshot snapshot = open.getSnapshot();
							try {
								byte[] byteData = snapshot.getSnapshotContents().readFully();
								// The contents are only read, so the snapshot is closed without
								// committing any changes.
								Games.Snapshots.discardAndClose(mGoogleApiClient, snapshot);
								String strCloudData = new String(byteData);
								Log.i(TAG, "Load from cloud: data=" + strCloudData);
								try {
									// Load all data
									JSONObject obj = new JSONObject(strCloudData);
									if (obj != null) {
										Log.i(TAG, "savedGamesUpdate: Compare data.");
										// Load old data from device then compare with cloud data
										int nHighScore = nativeGetHighScore();
										int nTotalScore = nativeGetTotalScore();
										int nTotalTime = nativeGetTotalPlayTime();
										int nBugs = nativeGetBugsCount();
										int nMouses = nativeGetMousesAttack();
										int nHelicopters = nativeGetHelicoptersAttack();
										int nShares = nativeGetShareCount();
										int nPlayTimes = nativeGetPlayTimes();
										// Perform compare with local data
										if (obj.has(kHighScore)) {
											int nValue = obj.getInt(kHighScore);
											if (nValue > nHighScore) {
												nHighScore = nValue;
											}
										}
										if (obj.has(kTotalScore)) {
											int nValue = obj.getInt(kTotalScore);
											if (nValue > nTotalScore) {
												nTotalScore = nValue;
											}
										}
										if (obj.has(kBugsCount)) {
											int nValue = obj.getInt(kBugsCount);
											if (nValue > nBugs) {
												nBugs = nValue;
											}
										}
										if (obj.has(kTotalPlayTime)) {
											int nValue = obj.getInt(kTotalPlayTime);
											if (nValue > nTotalTime) {
												nTotalTime = nValue;
											}
										}
										if (obj.has(kMousesCount)) {
											int nValue = obj.getInt(kMousesCount);
											if (nValue > nMouses) {
												nMouses = nValue;
											}
										}
										if (obj.has(kHelicoptersCount)) {
											int nValue = obj.getInt(kHelicoptersCount);
											if (nValue > nHelicopters) {
												nHelicopters = nValue;
											}
										}
										if (obj.has(kShareCount)) {
											int nValue = obj.getInt(kShareCount);
											if (nValue > nShares) {
												nShares = nValue;
											}
										}
										if (obj.has(kPlayTimes)) {
											int nValue = obj.getInt(kPlayTimes);
											if (nValue > nPlayTimes) {
												nPlayTimes = nValue;
											}
										}

										// Set data for gameplay
										nativeSetBasicDataCallBackGL(nHighScore, nTotalScore, nTotalTime, nBugs,
												nMouses, nHelicopters, nPlayTimes, nShares);
										// Copy up data to cloud after download it successful. The upload reads the native
										// values, so it is queued on the GL thread behind the merged values set above.
										mInstance.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												savedGamesUpdateCurrent();
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
									nativeSaveGameFailCallBackGL();
									return false;
								}
								// Native code gets a done signal here, and may get a second done
								// or fail signal from the queued upload.
								nativeSaveGameDoneCallBackGL();
							} catch (IOException e) {
								e.printStackTrace();
								nativeSaveGameFailCallBackGL();
								return false;
							}
						}
						return true;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
					}
				};
				updateTask.execute();
			}
		}
	}

	/**
	 * While signed out this returns silently, and not being signed in or connected reports a
	 * failure. The JSON text and cover bitmap are prepared on the calling thread, and only the
	 * open and commit run in the background.
	 */
	public void savedGamesUpdateCurrent() {
		if (!mUserSignOut) {
			if (!PlayGameUtils.isSignedIn()) {
				nativeSaveGameFailCallBackGL();
			} else if (mGoogleApiClient.isConnected() == false) {
				nativeSaveGameFailCallBackGL();
			} else {
				final String snapshotName = makeSnapshotName(APP_STATE_KEY);
				final String strdata = getCurrentData();
				final byte[] data = strdata.getBytes();

				final String description = getDeviceName();
				final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.save_game);
				Log.i(TAG, "savedGamesUpdateCurrent func, name=" + snapshotName + ", data=" + strdata);

				AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						Boolean bRet = false;
						try {
							// With create set to true, the first save from a device makes a new
							// snapshot under its name.
							Snapshots.OpenSnapshotResult open = Games.Snapshots.open(mGoogleApiClient, snapshotName,
									true).await();

							if (!open.getStatus().isSuccess()) {
								Log.i(TAG, "Could not open Snapshot for update.");
								return false;
							} else {
								Log.i(TAG, "savedGamesUpdateCurrent edit snapshot");
								Snapshot snapshot = open.getSnapshot();
								// The new bytes replace the snapshot contents. The metadata starts
								// from the existing values and then sets the cover, device
								// description and the native total play time multiplied by 1000.
								snapshot.getSnapshotContents().writeBytes(data);
								SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
										.fromMetadata(snapshot.getMetadata()).setCoverImage(bitmap)
										.setDescription(description)
										.setPlayedTimeMillis(nativeGetTotalPlayTime() * 1000).build();

								Snapshots.CommitSnapshotResult commit = Games.Snapshots.commitAndClose(mGoogleApiClient,
										snapshot, metadataChange).await();

								if (!commit.getStatus().isSuccess()) {
									Log.i(TAG, "Failed to commit Snapshot.");
									bRet = false;
								} else {
									return true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return bRet;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						// onPostExecute runs on the UI thread, and the native result signal is
						// then posted to the GL thread.
						if (result) {
							Log.i(TAG, "GamesUpdate Snapshot done.");
							nativeSaveGameDoneCallBackGL();
						} else {
							Log.i(TAG, "GamesUpdate Snapshot fail.");
							nativeSaveGameFailCallBackGL();
						}
					}
				};
				updateTask.execute();
			}
		}
	}

	public static native int nativeGetHighScore();

	public static native int nativeGetTotalScore();

	public static native int nativeGetTotalPlayTime();

	public static native int nativeGetBugsCount();

	public static native int nativeGetMousesAttack();

	public static native int nativeGetHelicoptersAttack();

	public static native int nativeGetPlayTimes();

	public static native int nativeGetShareCount();

	/**
	 * Builds the JSON by string concatenation, which needs no escaping because every value is an
	 * int. Example output starts {"high_score":120,"total_score":... and ends with share_count.
	 */
	public static String getCurrentData() {
		Log.i(TAG, "getCurrentData");
		String strData = "{";
		strData += "\"" + kHighScore + "\":" + String.valueOf(nativeGetHighScore()) + ",";
		strData += "\"" + kTotalScore + "\":" + String.valueOf(nativeGetTotalScore()) + ",";
		strData += "\"" + kTotalPlayTime + "\":" + String.valueOf(nativeGetTotalPlayTime()) + ",";
		strData += "\"" + kBugsCount + "\":" + String.valueOf(nativeGetBugsCount()) + ",";
		strData += "\"" + kHelicoptersCount + "\":" + String.valueOf(nativeGetHelicoptersAttack()) + ",";
		strData += "\"" + kMousesCount + "\":" + String.valueOf(nativeGetMousesAttack()) + ",";
		strData += "\"" + kPlayTimes + "\":" + String.valueOf(nativeGetPlayTimes()) + ",";
		strData += "\"" + kShareCount + "\":" + String.valueOf(nativeGetShareCount()) + "}";
		return strData;
	}

	// Play Games Functions
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i(TAG, "GoogleApiClient connection failed: " + result.toString());
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "GoogleApiClient connected");
		// Every connection, including reconnects after onStop, starts a full listing and sync.
		savedGamesLoadAll();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "GoogleApiClient connection suspended");
	}

	/**
	 * Only writes a log line.
	 */
	private void displayAppStateMetadata(int stateKey) {
		String metadataStr = "Source: Cloud Save\n" + "State Key: " + stateKey;
		Log.i(TAG, "AppStateMetadata: " + metadataStr);
	}

	/**
	 * Static entry points that forward to the instance methods through mInstance.
	 */
	public static void saveCurrentData() {
		mInstance.savedGamesUpdateCurrent();
	}

	public static void loadLastUpdate() {
		// The name is whatever savedGamesLoadAll last recorded.
		mInstance.savedGamesLoadAndUpdate(mLastSaveGameSnapshotName);

	}

	/**
	 * The toast is posted to the UI thread, so callers on the GL or a background thread can use
	 * this; the text reads "[title] message".
	 */
	public static void showMessage(final String title, final String mes) {
		mInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mInstance, "[" + title + "] " + mes, Toast.LENGTH_LONG).show();
			}
		});
	}
}
