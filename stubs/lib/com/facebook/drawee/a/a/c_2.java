// Stand-in for Fresco's controller builder (an AAR, called here under a short name): the built
// controller is the builder itself, holding its image request; an old controller is not reused.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2 {
	public b_2 request;

	public c_2 a(b_2 request) {
		this.request = request;
		return this;
	}

	public c_2 a(boolean autoPlay) {
		return this;
	}

	public c_2 a(c_2 oldController) {
		return this;
	}

	public c_2 c() {
		return this;
	}
}
