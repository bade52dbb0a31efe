// Stand-in for cardslib's card view (an AAR, called here under a short name): shows one card.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;

/**
 * A plain vertical LinearLayout, while cardslib's version extends the support CardView.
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

	public void setCard(b_2 card) {
		this.card = card;
		removeAllViews();
		card.show(this);
	}

	public void a(b_2 card) {
		setCard(card);
	}
}
