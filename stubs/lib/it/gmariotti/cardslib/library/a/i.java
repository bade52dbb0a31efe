// Stand-in for cardslib's card header (an AAR, called here under a short name): a title and a
// layout that a(View) fills once inflated.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
	public String A;
	private final int layoutId;

	/**
	 * The context is dropped here, while a cardslib header keeps it.
	 */
	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public int layoutId() {
		return layoutId;
	}

	public void a(View view) {
	}
}
