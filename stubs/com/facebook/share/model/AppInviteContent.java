// Stand-in for the Facebook SDK's AppInviteContent (com.facebook.share.model.AppInviteContent): the app
// link an app invite dialog sends.
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent extends ShareModel {
	private AppInviteContent(Bundle parameters) {
		super(parameters);
	}

	public static class Builder {
		private final Bundle parameters = new Bundle();

		public Builder setApplinkUrl(String applinkUrl) {
			parameters.putString("app_link_url", applinkUrl);
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl) {
			parameters.putString("preview_image_url", previewImageUrl);
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(parameters);
		}
	}
}
