/*
 * Drives the live wallpaper through WallpaperHost, which draws each frame into a bitmap, and
 * checks frames by colour alone. The bounds helper finds the box around every pixel of one exact
 * colour, so the background, symbol and hands are located without reading the drawing code. The
 * constants are the exact hand and background colours the frames are expected to contain.
 */
package com.brarelia.call.l.materialclocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 and 8: the wallpaper's frames and the preferences they read. */
@RunWith(RobolectricTestRunner.class)
public class ClockWallpaperServiceTest {
    private static final int W = 540, H = 960;
    private static final int HOUR = 0xFF0D47A1, MINUTE = 0xFFB71C1C, SECOND = 0xFF1B5E20;
    private static final int BACK2 = 0xFF388E3C, BACK5 = 0xFFF57C00;
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aFreshFrameShowsTheDefaultsTheBackgroundAndTheHands() throws Exception {
        Bitmap frame = new WallpaperHost(W, H).frame;

        assertEquals(Color.YELLOW, frame.getPixel(2, 2));
        Rect symbol = bounds(frame, Color.CYAN);
        assertTrue(Math.abs(symbol.centerX() - W / 2) < 10);
        assertTrue(Math.abs(symbol.centerY() - H / 2) < 60);
        assertEquals(new Rect(399, H - 300, W, H), bounds(frame, BACK2));
        // Each hand need only overlap a 400-pixel square around the centre, so the check holds at
        // any hand angle and thus at any time of day.
        for (int hand : new int[] {HOUR, MINUTE, SECOND}) {
            assertTrue(Rect.intersects(bounds(frame, hand),
                    new Rect(W / 2 - 200, H / 2 - 200, W / 2 + 200, H / 2 + 200)));
        }
    }

    @Test
    public void theFrameFollowsThePreferences() throws Exception {
        CommomPref.setclockcolor1(app, Color.RED);
        CommomPref.setclockcolor2(app, Color.BLUE);
        CommomPref.setBackground1(app, 4);
        CommomPref.setclock(app, "\u25A0");

        Bitmap frame = new WallpaperHost(W, H).frame;

        assertEquals(Color.BLUE, frame.getPixel(2, 2));
        assertEquals(Color.RED, frame.getPixel(W / 2 - 40, H / 2 + 40));
        assertEquals(BACK5, frame.getPixel(W - 2, H - 2));
    }

    @Test
    public void theSizePicksTheHandSetAndTheTextSize() throws Exception {
        // Each pair is a clock-size preference and the hand bitmap width it must load; 500 giving
        // 400 shows the size picks from fixed hand sets rather than scaling to the exact
        // preference.
        int[][] sizes = {{200, 200}, {500, 400}, {800, 800}};
        int lastHeight = 0;
        for (int[] size : sizes) {
            CommomPref.setclocksize(app, size[0]);
            Bitmap frame = new WallpaperHost(W, H).frame;

            assertEquals(size[1], Global.img_Hour.getWidth());
            assertEquals(size[1], Global.img_Minute.getWidth());
            assertEquals(size[1], Global.img_Second.getWidth());
            int height = bounds(frame, Color.CYAN).height();
            assertTrue(height > lastHeight);
            lastHeight = height;
        }
    }

    @Test
    public void framesStopWhileHiddenOrDestroyedAndStartWhenShown() throws Exception {
        WallpaperHost host = new WallpaperHost(W, H);
        WallpaperHost.run(5);
        int frames = host.frames;
        assertEquals(6, frames);

        // Hiding stops the loop: no frame is posted in the next five milliseconds, and showing
        // again brings back the six-frame pace.
        host.engine.onVisibilityChanged(false);
        WallpaperHost.run(5);
        assertEquals(frames, host.frames);

        host.engine.onVisibilityChanged(true);
        WallpaperHost.run(5);
        assertEquals(frames + 6, host.frames);

        host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
        WallpaperHost.run(5);
        assertEquals(frames + 6, host.frames);
    }

    @Test
    public void theBackgroundMovesOnePixelAFrameAndTurnsAtTheLimits() throws Exception {
        WallpaperHost host = new WallpaperHost(W, H);
        ClockWallpaperService service = (ClockWallpaperService) host.service;
        assertEquals(-399, service.offset, 0);
        WallpaperHost.run(1);
        assertEquals(-398, service.offset, 0);
        // The background's left edge is minus the offset: -398 puts it at 398, just as -399 put it
        // at 399 in the fresh frame.
        assertEquals(398, bounds(host.frame, BACK2).left);

        // From 399 the offset steps to 400 and then back to 399, and from -399 to -400 and then
        // back, so it turns only after touching 400 or -400.
        service.offset = 399;
        WallpaperHost.run(1);
        assertEquals(400, service.offset, 0);
        WallpaperHost.run(1);
        assertEquals(399, service.offset, 0);

        service.offset = -399;
        WallpaperHost.run(1);
        assertEquals(-400, service.offset, 0);
        WallpaperHost.run(1);
        assertEquals(-399, service.offset, 0);
    }

    /** The smallest rectangle holding every pixel of the given colour. */
    private static Rect bounds(Bitmap frame, int color) {
        // Starts as an empty inverted rectangle so the first union becomes that one pixel; with no
        // match it stays inverted, giving a negative width.
        Rect r = new Rect(frame.getWidth(), frame.getHeight(), 0, 0);
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getPixel(x, y) == color) {
                    r.union(x, y, x + 1, y + 1);
                }
            }
        }
        return r;
    }
}
