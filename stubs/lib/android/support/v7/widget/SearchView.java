// Stand-in for the support library's SearchView (an AAR that Maven puts on no class path):
// the framework's SearchView does the work.
package android.support.v7.widget;

import android.content.Context;

/**
 * The support library's class extends LinearLayoutCompat instead.
 */
public class SearchView extends android.widget.SearchView {
	public SearchView(Context context) {
		super(context);
	}

	public interface OnCloseListener extends android.widget.SearchView.OnCloseListener {
	}

	public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
	}
}
