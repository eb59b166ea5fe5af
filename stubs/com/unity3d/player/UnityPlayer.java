// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the engine itself is not
// rebuilt. It is the plain view the game activity shows, holds the current activity, and records and
// prints each message sent to the game so that runs and tests can read what the game received.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	/** every message the game received, as "gameObject.method(param)", oldest first */
	public static final List<String> messages = new ArrayList<String>();

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	/**
	 * Nothing is delivered to any game object, unlike Unity.
	 */
	public static void UnitySendMessage(String gameObject, String method, String param) {
		String message = gameObject + "." + method + "(" + param + ")";
		synchronized (messages) {
			messages.add(message);
		}
		System.out.println("UnitySendMessage " + message);
	}
}
