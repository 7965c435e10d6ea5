// Stand-in for the Facebook SDK's link share content (com.facebook.share.model).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the Facebook SDK's class, this stub has no ShareContent base and is not Parcelable.
 */
public class ShareLinkContent {

	private final String mContentDescription;
	private final String mContentTitle;
	private final Uri mContentUrl;

	private ShareLinkContent(Builder builder) {
		mContentDescription = builder.mContentDescription;
		mContentTitle = builder.mContentTitle;
		mContentUrl = builder.mContentUrl;
	}

	public String getContentDescription() {
		return mContentDescription;
	}

	public String getContentTitle() {
		return mContentTitle;
	}

	public Uri getContentUrl() {
		return mContentUrl;
	}

	public static class Builder {
		private String mContentDescription;
		private String mContentTitle;
		private Uri mContentUrl;

		public Builder setContentDescription(String contentDescription) {
			mContentDescription = contentDescription;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			mContentTitle = contentTitle;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
