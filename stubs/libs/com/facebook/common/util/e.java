package com.facebook.common.util;

import android.net.Uri;

/** Stand-in for the image library's URI helper (called under an obfuscated name). */
public final class e {

	/** The res:/// URI of a drawable resource. */
	public static Uri a(int resourceId) {
		return Uri.parse("res:///" + resourceId);
	}
}
