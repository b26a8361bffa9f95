package com.brarelia.call.l.materialclocks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Does the system's part for the live wallpaper that the manifest declares, which Robolectric
 * doesn't: creates its engine and hands it a surface to draw on, here one backed by a bitmap.
 */
final class WallpaperHost {
    final WallpaperService service;
    final WallpaperService.Engine engine;
    final Bitmap frame;
    int frames;

    @SuppressWarnings("unchecked")
    WallpaperHost(int width, int height) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), 0).get(0);
        service = Robolectric.buildService((Class<WallpaperService>) Class.forName(
                info.serviceInfo.name)).create().get();
        engine = service.onCreateEngine();
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                frames++;
            }
        };
        ReflectionHelpers.<Rect>getField(holder, "mSurfaceFrame").set(0, 0, width, height);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the engine's frame loop run for the given time on the main looper. */
    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
