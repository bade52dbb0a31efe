// Stand-in for Fresco's image request builder (an AAR, called here under a short name): a request
// for a drawable or for an image at a URI. The built request is the builder itself.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public class b_2 {
	public final int drawableId;
	public final Uri uri;

	private b_2(int drawableId, Uri uri) {
		this.drawableId = drawableId;
		this.uri = uri;
	}

	public static b_2 a(int drawableId) {
		return new b_2(drawableId, null);
	}

	public static b_2 a(Uri uri) {
		return new b_2(0, uri);
	}

	public b_2 a() {
		return this;
	}
}
