package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Stand-in for the card library's card view: shows a card's header and, for a list card, one row
 * per child; a tap on a row calls that child's listener.
 */
public class CardViewNative extends LinearLayout {

	private b_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public b_2 getCard() {
		return card;
	}

	/** Replaces the card that the view shows. */
	public void a(b_2 card) {
		setCard(card);
	}

	public void setCard(b_2 card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (card.header != null) {
			View header = inflater.inflate(card.header.layout, this, false);
			card.header.a(header);
			addView(header);
		}
		if (card instanceof a_2) {
			a_2 list = (a_2) card;
			for (a_2.c child : list.children) {
				View row = list.a(child, inflater.inflate(list.d(), this, false));
				if (child instanceof a_2.a_3 && ((a_2.a_3) child).listener != null) {
					row.setOnClickListener(view -> ((a_2.a_3) child).listener.a(child));
				}
				addView(row);
			}
		}
	}
}
