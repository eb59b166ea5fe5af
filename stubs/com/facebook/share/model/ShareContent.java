// Stand-in for the Facebook SDK's ShareContent (com.facebook.share.model.ShareContent): what a share
// dialog shows.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent extends ShareModel {
	protected ShareContent(Bundle parameters) {
		super(parameters);
	}
}
