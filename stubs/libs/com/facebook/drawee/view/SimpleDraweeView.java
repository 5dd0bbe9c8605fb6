package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image library's view: shows the image that its controller's URI names, a
 * res:/// drawable at once, an http(s) image once it is loaded off the main thread.
 */
public class SimpleDraweeView extends ImageView {

	private c controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public c getController() {
		return controller;
	}

	public void setController(c controller) {
		this.controller = controller;
		Uri uri = controller.uri;
		if ("res".equals(uri.getScheme())) {
			setImageResource(Integer.parseInt(uri.getLastPathSegment()));
			return;
		}
		new Thread(() -> {
			try (InputStream in = new URL(uri.toString()).openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				post(() -> setImageBitmap(bitmap));
			} catch (IOException ex) {
				Log.w("SimpleDraweeView", ex);
			}
		}).start();
	}
}
