/*
 * Launches the screen through the manifest's launcher intent with Start.launch, so each test
 * checks the activity the app really opens. Each test then reads the grid adapter, the stored
 * preference, toasts, dialogs and the main layout's children. The offline test clears the shadow
 * ConnectivityManager's active network before launch, which sends the activity down its no-network
 * path.
 */
package com.brarelia.call.l.materialclocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3 and 6: the symbol grid, choosing a symbol, the banner and the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class ActChangeClockTest {

    @Test
    public void opensFullScreenGridOfEverySymbolInOrderOnTheBackgroundColour() throws Exception {
        Act_Change_Clock activity = (Act_Change_Clock) Start.launch().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        GridView grid = activity.findViewById(R.id.gridView1);
        // Count and every item are compared with the activity's own clock array, so the test holds
        // whatever symbols it lists.
        assertEquals(activity.clock.length, grid.getAdapter().getCount());
        for (int i = 0; i < activity.clock.length; i++) {
            assertEquals(activity.clock[i], grid.getAdapter().getItem(i));
        }
        // A null convertView sends CustomGrid down its inflating branch.
        TextView cell = (TextView) grid.getAdapter().getView(1, null, grid);
        assertEquals(activity.clock[1], cell.getText().toString());
        // The splash layout's background must be a plain ColorDrawable, or this cast fails.
        assertEquals(Color.YELLOW, ((ColorDrawable) activity.findViewById(R.id.splash_layout)
                .getBackground()).getColor());
    }

    @Test
    public void tappingACellStoresItsSymbolAndShowsTheToast() throws Exception {
        Act_Change_Clock activity = (Act_Change_Clock) Start.launch().get();
        GridView grid = activity.findViewById(R.id.gridView1);

        // CustomGrid's id is the position, so passing 3 for both matches what the grid itself
        // passes on a tap.
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        assertEquals(activity.clock[3], CommomPref.getclock(activity));
        assertEquals("Clock Change Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineABannerIsAddedToTheMainLayout() throws Exception {
        Act_Change_Clock activity = (Act_Change_Clock) Start.launch().get();

        AdView banner = banner(activity.findViewById(R.id.mainLayout1));
        assertEquals(Global.bannerid1, banner.getAdUnitId());
        assertSame(AdSize.BANNER, banner.getAdSize());
    }

    @Test
    public void offlineThereIsNoBannerAndNoRowButTheGridWorks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes networkstatus.isOnline return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Act_Change_Clock activity = (Act_Change_Clock) Start.launch().get();

        assertNull(banner(activity.findViewById(R.id.mainLayout1)));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adView)).getChildCount());
        assertEquals(activity.clock.length,
                ((GridView) activity.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void backAndRestartShowNoAd() throws Exception {
        ActivityController<?> controller = Start.launch();

        // The full pause-to-resume cycle runs onRestart before back is pressed.
        controller.pause().stop().restart().start().resume();
        controller.get().onBackPressed();

        // getLatestDialog sees any dialog shown during the test, so neither the restart nor back
        // may show one, yet back still finishes the activity.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Looks only at direct children of mainLayout and returns the first AdView, or null when there
     * is none.
     */
    private static AdView banner(RelativeLayout mainLayout) {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View child = mainLayout.getChildAt(i);
            if (child instanceof AdView) {
                return (AdView) child;
            }
        }
        return null;
    }
}
