/*
 * Shows a remote image in an ImageView. A bitmap already in the memory map is set at once on the
 * calling thread. Otherwise a pool of three threads downloads and decodes the bytes, stores the
 * bitmap by address and posts setImageBitmap to a Handler on the main looper, since views may only
 * be touched there. The map is synchronized because pool threads write it while callers read it.
 */
package com.brarelia.call.l.materialclocks.adnetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network off the main thread and keeps the decoded ones in memory, so each
 * address is downloaded once.
 */
public class ImageLoader {
    private final Map<String, Bitmap> memoryCache = Collections
            .synchronizedMap(new HashMap<String, Bitmap>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap downloaded;
                try {
                    byte[] data = XMLParser.readAll(new URL(url).openStream());
                    downloaded = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    // Any download or decode failure leaves the view as it was and caches nothing,
                    // so a later call for the same address tries again.
                    return;
                }
                if (downloaded == null) {
                    return;
                }
                memoryCache.put(url, downloaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(downloaded);
                    }
                });
            }
        });
    }
}
