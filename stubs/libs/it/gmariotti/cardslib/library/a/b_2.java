package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * Stand-in for the card library's card (the library is called under obfuscated names that no
 * registry serves): a context and an optional header.
 */
public abstract class b_2 {

	private final Context context;
	public i header;

	public b_2(Context context) {
		this.context = context;
	}

	public Context m() {
		return context;
	}
}
