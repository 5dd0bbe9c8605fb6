package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the card library's card with a list: A() builds its header and rows, which the
 * card view shows, one d()-layout row per child filled by a(child, view).
 */
public abstract class a_2 extends b_2 {

	/** A row of the list. */
	public interface c {
	}

	/** Called when a row is tapped. */
	public interface d {
		void a(c object);
	}

	public static class a_3 implements c {
		public d listener;

		public a_3(b_2 parent) {
		}

		public void a(d listener) {
			this.listener = listener;
		}
	}

	public List<c> children;

	public a_2(Context context) {
		super(context);
	}

	public void A() {
		header = a();
		b();
		children = c();
	}

	/** These cards show no empty view in place of an empty list. */
	protected void a(boolean useEmptyView) {
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c> c();

	public abstract View a(c object, View convertView);

	public abstract int d();
}
