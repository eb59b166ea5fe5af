// Stand-in for the Facebook SDK's ShareLinkContent (com.facebook.share.model.ShareLinkContent): a link
// to share.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * A null content Uri is kept here as the text null, while the SDK keeps null.
 */
public final class ShareLinkContent extends ShareContent {
	private ShareLinkContent(Bundle parameters) {
		super(parameters);
	}

	public static class Builder {
		private final Bundle parameters = new Bundle();

		public Builder setContentUrl(Uri url) {
			parameters.putString("link", String.valueOf(url));
			return this;
		}

		public Builder setContentTitle(String title) {
			parameters.putString("name", title);
			return this;
		}

		public Builder setContentDescription(String description) {
			parameters.putString("description", description);
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(parameters);
		}
	}
}
