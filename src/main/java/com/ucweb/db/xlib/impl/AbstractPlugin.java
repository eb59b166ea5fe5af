/*
 * Gives DBSDKImpl plugins empty defaults for the restart, stop, new-intent and activity-result
 * hooks.
 */
package com.ucweb.db.xlib.impl;

import android.content.Intent;

public abstract class AbstractPlugin implements DBSDKImpl {
	
	public void onActivityRestart() {
		
	}
	
	public void onActivityStop() {
		
	}
	
	public void onActivityNewIntent(Intent intent) {
		
	}

	public void atActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
