package com.facebook.imagepipeline.request;

import android.net.Uri;

/** Stand-in for the image library's request builder: a request here is its source URI. */
public final class ImageRequestBuilder {

	private final Uri source;

	private ImageRequestBuilder(Uri source) {
		this.source = source;
	}

	public static ImageRequestBuilder a(Uri source) {
		return new ImageRequestBuilder(source);
	}

	public Uri a() {
		return source;
	}
}
