// Stand-in for the Facebook SDK's SharePhotoContent (com.facebook.share.model.SharePhotoContent): photos
// to share; the stand-in dialog is told how many.
package com.facebook.share.model;

import android.os.Bundle;

import java.util.List;

public final class SharePhotoContent extends ShareContent {
	private SharePhotoContent(Bundle parameters) {
		super(parameters);
	}

	public static class Builder {
		private final Bundle parameters = new Bundle();

		/**
		 * Keeps only the count; a null list throws, unlike the SDK.
		 */
		public Builder setPhotos(List<SharePhoto> photos) {
			parameters.putInt("photos", photos.size());
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(parameters);
		}
	}
}
