/*
 * Hosts the Unity player as the activity's whole content and passes each lifecycle, new-intent,
 * activity-result, state-saving and configuration callback to the WDSdk singleton, always after
 * the platform's own handling. onCreate builds the player first, then registers the activity with
 * AppManager, and only then starts the SDK through WDGameSdk with the saved state. The platform
 * handles back presses only when the SDK declines them.
 */
package com.braroto.jxcq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fennerix.proxy.openapi.WDSdk;
import com.ucweb.db.xlib.AppManager;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: it shows the Unity player, is the current activity of the bridges, starts
 * the SDK and passes its lifecycle on to it.
 */
public class UnityPlayerNativeActivity extends Activity {

	/**
	 * Created in onCreate and used as the content view; it is null before onCreate runs.
	 */
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Done before initWDSdk so that the activity is already set as current when the SDK
		// starts.
		AppManager.getAppManager().setCurActivity(this);
		WDGameSdk.getInstance().initWDSdk(savedInstanceState, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		WDSdk.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WDSdk.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WDSdk.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WDSdk.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WDSdk.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WDSdk.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WDSdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WDSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		WDSdk.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WDSdk.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// A true result means the SDK consumed the press, so super.onBackPressed, which would
		// finish the activity, is skipped.
		if (!WDSdk.getInstance().onBackPressed()) {
			super.onBackPressed();
		}
	}
}
