package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the card library's card header: a title and a layout, which the card view
 * inflates and hands to a(View) to fill.
 */
public class i {

	public String A;
	public final int layout;

	public i(Context context, int layout) {
		this.layout = layout;
	}

	public void a(String title) {
		A = title;
	}

	public void a(View view) {
	}
}
