package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.c.b_2;

/**
 * Stand-in for the image library's controller builder. The controller that c() builds is the
 * builder itself, holding the request's URI for SimpleDraweeView to load.
 */
public final class c extends b_2 {

	/** Sets the image request. */
	public c a(Uri request) {
		uri = request;
		return this;
	}

	/** Takes the view's old controller, which this stand-in does not reuse. */
	public c a(c oldController) {
		return this;
	}

	public c c() {
		return this;
	}
}
