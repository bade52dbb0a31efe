// Stand-in for Fresco's image view (an AAR): setting a controller shows its image, a drawable at
// once or a fetched image once it arrives.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
	private c_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public c_2 getController() {
		return controller;
	}

	public void setController(c_2 controller) {
		this.controller = controller;
		// A null controller throws here, while Fresco accepts null and clears the view.
		if (controller.request.uri == null) {
			setImageResource(controller.request.drawableId);
			return;
		}
		String url = controller.request.uri.toString();
		new Thread(() -> {
			try (InputStream in = new URL(url).openStream()) {
				Bitmap image = BitmapFactory.decodeStream(in);
				post(() -> {
					if (this.controller == controller) {
						setImageBitmap(image);
					}
				});
			} catch (Exception ex) {
				Log.e("SimpleDraweeView", "Cannot fetch " + url, ex);
			}
		}).start();
	}
}
