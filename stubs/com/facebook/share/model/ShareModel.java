// Stand-in for the Facebook SDK's ShareModel (com.facebook.share.model.ShareModel): the content of a
// share, game request or app invite, kept as the parameters handed to the stand-in dialog screen.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareModel {
	private final Bundle parameters;

	protected ShareModel(Bundle parameters) {
		this.parameters = parameters;
	}

	public Bundle getParameters() {
		return parameters;
	}
}
