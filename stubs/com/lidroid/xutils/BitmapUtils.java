package com.lidroid.xutils;

/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils, not served): loads a picture on a
 * background thread and sets it on the view on the main thread.
 */

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    /**
     * There is no cache and failures are dropped, unlike xUtils, which caches pictures.
     */
    public void display(final ImageView container, final String uri) {
        if (uri == null || uri.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(uri).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            container.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
