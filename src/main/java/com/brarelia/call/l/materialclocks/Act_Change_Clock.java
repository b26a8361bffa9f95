/*
 * Lets the user pick the symbol drawn at the centre of the clock wallpaper from a grid of fixed
 * strings. The tapped string is saved through CommomPref under the key the wallpaper reads on
 * every frame. onCreate wires everything up: a banner ad when the device reports online, the
 * symbol grid over a background tinted with the saved second colour, and a worker thread that
 * downloads an XML feed of app links and icons. The worker fills appList, then hands off to the
 * main thread, which turns each entry into a spinning icon that opens its link after a Yes/No
 * dialog. An interstitial ad is requested, and shown if ready, after each pick, on back and on
 * restart.
 */
package com.brarelia.call.l.materialclocks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brarelia.call.l.materialclocks.adnetwork.ImageLoader;
import com.brarelia.call.l.materialclocks.adnetwork.XMLParser;
import com.brarelia.call.l.materialclocks.adnetwork.networkstatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Act_Change_Clock extends Activity {
    GridView gridView;
    RelativeLayout splash_layout;
    Context mContext;
    /**
     * The same array is handed to the grid adapter and indexed by the clicked position, so a
     * cell's position alone decides which string gets saved; reordering entries changes what each
     * cell stores.
     */
    String[] clock = {"\u2660", "\u03A9", "\u2664", "\u2663", "\u2667",
            "\u2661", "\u2666", "\u2662", "\u2654", "\u2655", "\u265A", "\u265B",
            "\u2605", "\u2606", "\u272E", "\u272F", "\u2600", "\u06DE", "\u261E",
            "\u270D", "\u2668", "\u2740", "\u273F", "\u03C8", "\u266A", "\u2669",
            "\u266B", "\u266C", "\u2704", "\u2702", "\u2706", "\u2726", "\u2727",
            "\u261E", "\u261F", "\u270D", "\u2740", "\u273F", "\u03C8", "\u266A",
            "\u2669", "\u266B", "\u266C", "\u2704", "\u2702", "\u2706", "\u2726",
            "\u2727", "\u2642", "\u2640", "\u2764", "\u2765", "\u2766",
            "\u2767", "\u25A0", "\u25A1", "\u25B2", "\u25B3", "\u25BC", "\u25BD",
            "\u25C6", "\u25C7", "\u25CB", "\u25CE", "\u25CF", "\u25EF", "\u0394",
            "\u2780", "\u2781", "\u2782", "\u2783", "\u2784", "\u2785", "\u2786",
            "\u2787", "\u2788", "\u2789", "\u278A", "\u278B", "\u278C", "\u278D",
            "\u278E", "\u278F", "\u2790", "\u2791", "\u2792", "\u2793", "\u24B6",
            "\u24B7", "\u24B8", "\u24B9", "\u24BA", "\u24BB", "\u24BC", "\u24BD",
            "\u24BE", "\u24BF", "\u24C0", "\u24C1", "\u24C2", "\u24C3", "\u24C4",
            "\u24C5", "\u24C6", "\u24C7", "\u24C8", "\u24C9", "\u24CA", "\u24CB",
            "\u24CC", "\u24CD", "\u24CE", "\u24CF", "\u24D0", "\u24D1", "\u24D2",
            "\u24D3", "\u24D4", "\u24D5", "\u24D6", "\u24D7", "\u24D8", "\u24D9",
            "\u24DA", "\u24DB", "\u24DC", "\u24DD", "\u24DE", "\u24DF", "\u24E0",
            "\u24E1", "\u24E2", "\u24E3", "\u24E4", "\u24E5", "\u24E6", "\u24E7",
            "\u24E8", "\u24E9", "\u2660", "\u2663", "\u25A3", "\u25A4", "\u25A5",
            "\u25A6", "\u25A9", "\u00A9", "\u27B2", "\u25D0", "\u25B2", "\u272A",
            "\u272B", "\u25D1", "\u2299", "\u25C9", "\u2261", "\u25A4", "\u25A5",
            "\u25A6", "\u25A7", "\u25A8", "\u25A9", "@", "#", "$", "%", "()",
            "[]", "||", "\u00a7",
            "\u2600", "\u260E", "\u260F", "\u2654", "\u2655", "\u2656", "\u2657",
            "\u2658", "\u2659", "\u265A", "\u265B", "\u265C", "\u265D", "\u265E",
            "\u265F", "\u2660", "\u2668", "\u2714", "\u2718", "\u2724", "\u2725",
            "\u2726", "\u272A", "\u272B", "\u272C", "\u272F", "\u2730", "\u2731",
            "\u2732", "\u2733", "\u2734", "\u2735", "\u2737", "\u2738", "\u2739",
            "\u273A", "\u273B", "\u273E", "\u273F", "\u2740", "\u2741", "\u2743",
            "\u2744", "\u2745", "\u2746", "\u2747", "\u2748", "\u2749", "\u274B",
            "\u274D", "\u2762", "\u2763", "\u2767",
            "\u2765",
            "\uC6C3", "\uC720",
            "\u260F", "\u265A", "\u25B2", "\u266A", "\u2708", "\u2640",
            "\u270D", "\u24B6", "\u265B", "\u25BC", "\u10E6", "\u30C4", "\u2745",
            "\u270E", "\u00A9", "\u00AE", "\u03A3", "\u272F", "\u271E", "\u2103",
            "\u2109", "\u273F", "\u2704", "\u00A2", "\u20AC", "\u00A3", "\u272A",
            "\u27B3", "\u2721"};
    /**
     * Built once in onCreate and reused by every loadAds call, so loadAds must not run before
     * onCreate has set both this and interstitialAds.
     */
    AdRequest adRequest;
    InterstitialAd interstitialAds;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gridview);
        mContext = this;

        interstitialAds = new InterstitialAd(Act_Change_Clock.this);
        // set the ad unit ID
        interstitialAds.setAdUnitId(Global.interid);
        adRequest = new AdRequest.Builder().build();

        // Any exception while building the banner is swallowed, leaving the screen without one;
        // when the device is offline the banner is skipped entirely.
        try {
            if (networkstatus.getInstance(getApplicationContext()).isOnline(
                    getApplicationContext())) {
                AdView mAdView;
                mAdView = new AdView(getApplicationContext());
                mAdView.setAdUnitId(Global.bannerid1);
                mAdView.setAdSize(AdSize.BANNER);
                // The banner is appended to mainLayout1 at full width with its height wrapping the
                // ad.
                RelativeLayout layout = findViewById(R.id.mainLayout1);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(mAdView, adParams);
                // Initiate a generic request to load it with an ad
                mAdView.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
        }

        splash_layout = findViewById(R.id.splash_layout);
        gridView = findViewById(R.id.gridView1);
        // Uses the second saved colour, yellow when nothing is stored, which is the same value the
        // wallpaper fills its canvas with on each frame.
        splash_layout.setBackgroundColor(CommomPref.getclockcolor2(mContext));
        CustomGrid adapter = new CustomGrid(getApplicationContext(), clock);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The write commits synchronously before the toast appears, so the wallpaper's
                // next frame already reads the new symbol.
                CommomPref.setclock(mContext, clock[position]);
                Toast.makeText(getApplicationContext(), "Clock Change Successfully",
                        Toast.LENGTH_LONG).show();
                // After each pick an interstitial is requested, and it is shown only if one is
                // already loaded.
                loadAds();

            }
        });
        // ///////////more apps option///////////////////
        imageLoader = new ImageLoader(getApplicationContext());

        // Replaces this thread's StrictMode policy with one that permits every operation, so no
        // StrictMode check fires for disk or network work done on it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The icon row is built only when online, and every failure in reading the feed is
        // ignored, so the row is just left empty or partial.
        try {
            if (networkstatus.getInstance(this).isOnline(this)) {
                // The feed is read off the main thread, so a slow or stalled connection can't
                // freeze the screen; the row is then built back on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String xml = null;

                            // Assigned on the worker thread and only read inside the runOnUiThread
                            // block, which is posted after this block finishes, so the main thread
                            // sees the list as the parse left it.
                            appList = new ArrayList<HashMap<String, String>>();
                            XMLParser parser = new XMLParser();
                            xml = parser.getXmlFromUrl(Global.HORIZONTAL_URL);
                            Document doc = parser.getDomElement(xml);

                            // Each "item" element becomes one map holding its Applink and iconlink
                            // child values, in document order, which is also the order the icons
                            // appear in the row.
                            NodeList nl = doc.getElementsByTagName(KEY_item);
                            for (int i = 0; i < nl.getLength(); i++) {

                                HashMap<String, String> map = new HashMap<String, String>();
                                Element e = (Element) nl.item(i);

                                map.put(KEY_Applink, parser.getValue(e, KEY_Applink));
                                map.put(KEY_iconlink, parser.getValue(e, KEY_iconlink));
                                appList.add(map);

                            }
                        } catch (Exception e) {
                        }
                        // Reached in every case, because the catch above falls through to this
                        // point.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout lin = findViewById(R.id.adView);
                                for (int i = 0; i < appList.size(); i++) {

                                    final ImageView imageView = new ImageView(Act_Change_Clock.this);
                                    imageView.setPadding(8, 8, 8, 8);

                                    // Icons are square and an eighth of the screen height: on a
                                    // display 1920 px tall each is 240 by 240 px, and the 8 px
                                    // padding on every side leaves 224 px for the image.
                                    Display display = getWindowManager().getDefaultDisplay();
                                    Point size = new Point();
                                    display.getSize(size);
                                    int height = size.y;

                                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                                            height / 8, height / 8);
                                    imageView.setLayoutParams(vp);

                                    HashMap<String, String> map = appList.get(i);
                                    // The tag carries the store link so the click handler can read
                                    // it back from the view itself.
                                    imageView.setTag(map.get(KEY_Applink));
                                    imageLoader.DisplayImage(map.get(KEY_iconlink), imageView);

                                    lin.addView(imageView);

                                    // A single spin of 350 degrees about the icon's centre,
                                    // lasting one second at constant speed and not repeated.
                                    RotateAnimation anim = new RotateAnimation(0.0f, 350.0f,
                                            RotateAnimation.RELATIVE_TO_SELF, .5f,
                                            RotateAnimation.RELATIVE_TO_SELF, .5f);
                                    anim.setInterpolator(new LinearInterpolator());
                                    anim.setRepeatCount(0);
                                    anim.setDuration(1000);

                                    imageView.startAnimation(anim);

                                    imageView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Read from the tag of the view captured for this
                                            // icon, so each icon opens its own feed entry.
                                            String Applink = imageView.getTag().toString();
                                            OpenPlaystore(Applink);
                                        }

                                        // Asks for confirmation first; only Yes starts an
                                        // activity.
                                        private void OpenPlaystore(final String applink) {
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(
                                                    Act_Change_Clock.this);
                                            builder1.setMessage("Are you sure want to go ??");
                                            builder1.setCancelable(true);

                                            builder1.setPositiveButton("Yes",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int id) {
                                                            dialog.cancel();
                                                            try {
                                                                // The first attempt uses the link exactly as the
                                                                // feed gave it.
                                                                Intent goToMarket = new Intent(
                                                                        Intent.ACTION_VIEW, Uri
                                                                        .parse(applink));
                                                                startActivity(goToMarket);

                                                            } catch (Exception e) {
                                                                try {
                                                                    String Appurl = applink
                                                                            .replace(
                                                                                    "market://details?id=",
                                                                                    "https://play.google.com/store/apps/details?id=");
                                                                    Intent goToMarket1 = new Intent(
                                                                            Intent.ACTION_VIEW,
                                                                            Uri.parse(Appurl));
                                                                    startActivity(goToMarket1);
                                                                } catch (Exception e1) {
                                                                    // Shown only when both attempts throw.
                                                                    Toast.makeText(
                                                                            getApplicationContext(),
                                                                            "Opps.. Something Wrong..!!!",
                                                                            Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        }
                                                    });

                                            builder1.setNegativeButton("No",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int id) {
                                                            dialog.cancel();
                                                        }
                                                    });

                                            // A new dialog is built on every icon click.
                                            AlertDialog alert11 = builder1.create();
                                            alert11.show();
                                        }
                                    });

                                }
                            }
                        });
                    }
                }).start();

            }

        } catch (Exception e) {
        }

    }

    public ImageLoader imageLoader;
    // //////////// XML Node Keys//////////////
    static final String KEY_item = "item";
    /**
     * Names of the child tags inside each item, also used as the keys of each map in appList.
     */
    static final String KEY_Applink = "Applink";
    static final String KEY_iconlink = "iconlink";
    /**
     * Null until the worker thread assigns it.
     */
    ArrayList<HashMap<String, String>> appList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass handling, giving one more interstitial attempt as the user
        // leaves.
        loadAds();
    }

    /**
     * loadAd starts an asynchronous load with the shared request, and isLoaded is checked right
     * away, so this call shows an ad only when one is already loaded at that instant.
     */
    public void loadAds() {
        interstitialAds.loadAd(adRequest);
        if (interstitialAds.isLoaded()) {
            interstitialAds.show();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another interstitial attempt each time the activity comes back from being stopped.
        loadAds();
    }

}
