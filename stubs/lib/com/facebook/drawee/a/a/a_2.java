// Stand-in for Fresco's entry point (an AAR, called here under a short name): a.b() gives a
// controller builder.
package com.facebook.drawee.a.a;

public final class a_2 {
	public static final class a {
		public static c_2 b() {
			return new c_2();
		}
	}
}
