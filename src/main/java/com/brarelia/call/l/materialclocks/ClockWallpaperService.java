/*
 * Live wallpaper that redraws a clock as often as its handler allows while it is visible. Each
 * frame fills the canvas with the second saved colour, draws a background picture sliding back and
 * forth, puts the saved symbol at the centre in the first saved colour, then draws hour, minute
 * and second hand bitmaps rotated to the current time. All appearance values are read from
 * CommomPref on every frame, so a change made in the app shows on the next frame. The engine's
 * drawRunner reschedules itself after each frame, and the visibility and surface callbacks start
 * and stop that loop. offset, direction and matrix are service fields carried from frame to frame.
 */
package com.brarelia.call.l.materialclocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;
import java.util.Date;

public class ClockWallpaperService extends WallpaperService {
    /**
     * The background slides between offset -400 and +400, one pixel per frame, so a full sweep in
     * one direction takes 800 frames.
     */
    float SWING_MAX = 400;
    float offset = -SWING_MAX;
    Bitmap backgroundBitmap;
    Context mContext;
    /**
     * Starts at 0; the first frame finds offset at its lower limit and sets direction to 1. When
     * offset is at or past either limit, direction is set to head back toward the other one.
     */
    float direction = 0;
    int width, height;
    /**
     * Shared by every rotateBitmap call and reset at the end of each, so every call starts from
     * the identity transform.
     */
    Matrix matrix = new Matrix();


    public Engine onCreateEngine() {

        // Set before the engine is built because every frame reads preferences and resources
        // through it.
        mContext = this;
        return new MyWallpaperEngine();

    }

    private class MyWallpaperEngine extends Engine {

        /**
         * One paint serves both the background and the symbol; its colour and text size are set
         * again on each frame.
         */
        private Paint paint = new Paint();

        private boolean visible = true;
        private final Handler handler = new Handler();

        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        public MyWallpaperEngine() {

            super();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setShadowLayer(15.0f, 0, 0, Color.BLACK);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setTextAlign(Paint.Align.CENTER);
            // The first frame is queued straight from the constructor and onSurfaceCreated queues
            // another; the removeCallbacks at the end of draw collapses any extra pending runs
            // into one.
            handler.post(drawRunner);

        }

        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            handler.post(drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawRunner);
            } else {
                // While hidden no frame is pending, so the background offset stays where it was
                // until the wallpaper is visible again.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {

            super.onSurfaceDestroyed(holder);
            // Clearing visible stops a frame that is already running from rescheduling itself.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            // Only stored in the service fields; draw measures the canvas it locks instead.
            ClockWallpaperService.this.width = width;
            ClockWallpaperService.this.height = height;

            super.onSurfaceChanged(holder, format, width, height);
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null; that frame is then skipped, but the loop still
                // reschedules below.
                c = holder.lockCanvas();
                if (c != null) {

                    // The saved size picks the hand set: 200, 400, 600 and 800 select sets 1 to 4,
                    // and any other value falls back to set 2, the same as 400. The bitmaps are
                    // decoded again on every frame.
                    if (CommomPref.getclocksize(mContext) == 200) {
                        Global.img_Second = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.s1);
                        Global.img_Minute = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.m1);
                        Global.img_Hour = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.h1);
                    } else if (CommomPref.getclocksize(mContext) == 400) {
                        Global.img_Second = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.s2);
                        Global.img_Minute = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.m2);
                        Global.img_Hour = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.h2);

                    } else if (CommomPref.getclocksize(mContext) == 600) {
                        Global.img_Second = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.s3);
                        Global.img_Minute = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.m3);
                        Global.img_Hour = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.h3);
                    } else if (CommomPref.getclocksize(mContext) == 800) {
                        Global.img_Second = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.s4);
                        Global.img_Minute = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.m4);
                        Global.img_Hour = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.h4);
                    } else {
                        Global.img_Second = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.s2);
                        Global.img_Minute = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.m2);
                        Global.img_Hour = BitmapFactory.decodeResource(
                                mContext.getResources(), R.drawable.h2);

                    }

                    final Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    float sec = cal.get(Calendar.SECOND);
                    float min = cal.get(Calendar.MINUTE);
                    float hour = cal.get(Calendar.HOUR_OF_DAY);
                    // Text size in pixels equals the saved size, 400 by default.
                    paint.setTextSize(CommomPref.getclocksize(mContext));
                    // The saved index picks from Background: the default 1 selects back2, and a
                    // stored value outside 0 to 4 would throw.
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                            Background[CommomPref
                                    .getBackground1(ClockWallpaperService.this)]);

                    c.drawColor(CommomPref.getclockcolor2(mContext));
                    c.save();

                    // Trace: offset starts at -400, so direction becomes 1 and offset climbs to
                    // 400 over 800 frames, where direction flips to -1.
                    if (offset >= SWING_MAX)
                        direction = -1;
                    else if (offset <= -SWING_MAX)
                        direction = 1;
                    offset += direction;
                    // Shifts the background horizontally by -offset, between +400 and -400 px.
                    // save/restore keeps this shift off the text and hands.
                    c.translate(-offset, 0);

                    // The bitmap's bottom edge is placed on the canvas's bottom edge.
                    c.drawBitmap(backgroundBitmap, 0,
                            c.getHeight() - backgroundBitmap.getHeight(), paint);

                    c.restore();

                    paint.setColor(CommomPref.getclockcolor1(mContext));
                    int xPos = (c.getWidth() / 2);
                    // ascent is negative and descent positive, so subtracting half their sum
                    // centres the glyph vertically; ascent -300 with descent 80 gives yPos =
                    // height/2 + 110.
                    int yPos = (int) ((c.getHeight() / 2) - ((paint.descent() + paint
                            .ascent())) / 2.0f);

                    c.save();
                    // The symbol sits 20 px below centre, and the restore after it keeps that
                    // shift off the hands.
                    c.translate(0f, 20f);
                    c.drawText(CommomPref.getclock(mContext), xPos, yPos, paint);

                    c.restore();
                    // The hour angle uses the 24-hour field, so it can pass 360: at 15:30 it is
                    // 450 + 15 = 465°, which rotates the hand the same as 105°, matching 3:30.
                    // Minutes and seconds turn 6° per unit, so 30 gives 180°.
                    rotateBitmap(Global.img_Hour, c, c.getWidth() / 2,
                            c.getHeight() / 2,
                            (int) ((30 * hour) + (min / 2)));

                    rotateBitmap(Global.img_Minute, c, c.getWidth() / 2,
                            c.getHeight() / 2, (int) (6 * min));

                    rotateBitmap(Global.img_Second, c, c.getWidth() / 2,
                            c.getHeight() / 2, (int) (6 * sec));

                }
            } finally {
                if (c != null) {
                    try {
                        // An IllegalArgumentException from posting is ignored so the loop still
                        // reschedules.
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException e) {
                    }
                }
            }

            // Drops any pending run, then queues exactly one more, 1 ms later, and only while the
            // wallpaper is visible.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 1);
            }
        }

    }

    /**
     * Indexed by the value saved through setBackground1.
     */
    private int[] Background = {R.drawable.back1, R.drawable.back2,
            R.drawable.back3, R.drawable.back4, R.drawable.back5};

    /**
     * Draws a bitmap centred on (px, py) and rotated by angle degrees clockwise about its own
     * centre.
     */
    void rotateBitmap(Bitmap bitmapOrg, Canvas canvas, float px, float py,
                      int angle) {

        Paint paint1 = new Paint();
        // Moves the bitmap's centre to the origin so postRotate, which turns about the origin,
        // spins it in place; the last translate then puts that centre at (px, py). Halving uses
        // integer division, so a bitmap 101 px wide shifts by 50.
        matrix.postTranslate(-bitmapOrg.getWidth() / 2,
                -bitmapOrg.getHeight() / 2);
        matrix.postRotate(angle);
        matrix.postTranslate(px, py);
        canvas.drawBitmap(bitmapOrg, matrix, paint1);
        // Without this reset, the next call would stack its transform on this one.
        matrix.reset();
    }

}
