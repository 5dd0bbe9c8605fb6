package com.facebook.drawee.a.a;

/** Stand-in for the image library's entry point (called under an obfuscated name). */
public final class a_2 {

	/** A new controller builder. */
	public static c a() {
		return new c();
	}
}
