// Stand-in for cardslib's card with a list (an AAR, called here under a short name): a header and
// one view a row; a click on a row calls that row's listener.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	private i header;
	private List<c_2> rows;

	public a_2(Context context) {
		super(context);
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c_2> c();

	public abstract View a(c_2 row, View view);

	public abstract int d();

	protected void a(boolean value) {
	}

	public void w() {
		header = a();
		b();
		rows = c();
	}

	@Override
	public void show(ViewGroup cardView) {
		LayoutInflater inflater = LayoutInflater.from(v);
		View headerView = inflater.inflate(header.layoutId(), cardView, false);
		header.a(headerView);
		cardView.addView(headerView);
		for (c_2 row : rows) {
			View rowView = a(row, inflater.inflate(d(), cardView, false));
			rowView.setOnClickListener(clicked -> ((a_3) row).listener.a(row));
			cardView.addView(rowView);
		}
	}

	public interface c_2 {
	}

	public interface d_2 {
		void a(c_2 row);
	}

	public static class a_3 implements c_2 {
		private d_2 listener;

		/**
		 * The card passed in is dropped, while cardslib's list object keeps it as its parent.
		 */
		public a_3(b_2 card) {
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}
}
