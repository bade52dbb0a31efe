// Stand-in for cardslib's card (an AAR, called here under a short name): holds its context.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

public class b_2 {
	protected Context v;

	public b_2(Context context) {
		v = context;
	}

	/** Adds the card's views to the card view. */
	public void show(ViewGroup cardView) {
	}
}
