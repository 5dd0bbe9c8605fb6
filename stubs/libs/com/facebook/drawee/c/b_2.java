package com.facebook.drawee.c;

import android.net.Uri;

/** Stand-in for the image library's controller builder base: the image's URI and a flag. */
public abstract class b_2 {

	public Uri uri;

	/** A flag that callers turn off; this stand-in has no behaviour behind it. */
	public boolean d = true;
}
