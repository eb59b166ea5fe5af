package com.braroto.jxcq;

import android.app.Activity;
import android.os.Bundle;

import com.ucweb.db.xlib.AppManager;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: it shows the Unity player and is the current activity of the bridges.
 */
public class UnityPlayerNativeActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		AppManager.getAppManager().setCurActivity(this);
	}
}
