/*
 * Shows one image decoded from a file path that arrives as the "uri" extra and offers share,
 * wallpaper and save actions, with ads in front of some of them. The path is kept in uri and
 * written to the saved state, so a recreated screen decodes the same file. Share and wallpaper
 * each have their own interstitial. If it is loaded, the click only shows the ad, and the action
 * runs in that ad's onAdClosed, which then reloads it. Otherwise the click runs the action at
 * once. Both actions read the bitmap back from the image view.
 */
package com.github.valvarex.cutout.test.Images;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.github.valvarex.cutout.test.AdsConfig;
import com.github.valvarex.cutout.test.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;

public class FullImageDisplay extends Activity {

    ImageView save, share, wall;
    /**
     * Interstitial in front of sharing. Its onAdClosed does the actual share, so the share happens
     * only after the ad is closed.
     */
    InterstitialAd mInt1;
    /**
     * Interstitial in front of setting the wallpaper, used the same way as mInt1.
     */
    InterstitialAd mInt2;
    private AdView adView;
    TextView t2;
    private com.google.android.gms.ads.AdView mAdView;
    ImageView myImage;
    /**
     * Path of the shown file, used to decode the image and in the save toast. It stays null when
     * the launching intent had no extras.
     */
    String uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_image_display);

        t2 = findViewById(R.id.t2);

        myImage = findViewById(R.id.img1);
        save = findViewById(R.id.save);
        share = findViewById(R.id.share);
        wall = findViewById(R.id.wall);
        mAdView = findViewById(R.id.banner_display);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Sets up the Mobile Ads SDK with the app id from resources before the two interstitials
        // below are created and loaded.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        mInt1 = new InterstitialAd(this);
        mInt1.setAdUnitId(getResources().getString(R.string.admob_intersitials));
        mInt1.loadAd(new AdRequest.Builder().build());
        mInt1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The cast needs the view's drawable to be a BitmapDrawable, as set by
                // setImageBitmap. A drawable of another type makes the cast throw.
                Bitmap bitmap = ((BitmapDrawable) myImage.getDrawable()).getBitmap();
                // insertImage copies the bitmap into the media store and returns a content URI
                // string. That string is parsed so it can be sent as EXTRA_STREAM.
                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Image Description", null));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(share, "Share Image"));
                // A shown interstitial is not loaded anymore, so it is reloaded here. Without
                // this, isLoaded stays false and later share clicks skip the ad.
                mInt1.loadAd(new AdRequest.Builder().build());
            }
        });

        mInt2 = new InterstitialAd(this);
        mInt2.setAdUnitId(getResources().getString(R.string.admob_intersitials));
        mInt2.loadAd(new AdRequest.Builder().build());
        mInt2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Bitmap bitmap = ((BitmapDrawable) myImage.getDrawable()).getBitmap();
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // Replaces the system wallpaper. An IOException is only reported in a toast,
                    // and the screen stays open.
                    myWallpaperManager.setBitmap(bitmap);
                    Toast.makeText(FullImageDisplay.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(FullImageDisplay.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                }
                mInt2.loadAd(new AdRequest.Builder().build());
            }
        });

        // On a fresh start the path comes from the intent. After recreation it comes from the
        // bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                uri = null;
            } else {
                uri = extras.getString("uri");
                // The label gets the "Path : " prefix but stays hidden until save is tapped.
                t2.setText("Path : " + uri);
                t2.setVisibility(View.INVISIBLE);
                // The value is a plain file path, not a URI. If no plain file is there, nothing is
                // decoded and the view keeps its layout content.
                File fileToDecode = new File(uri);
                if (fileToDecode.isFile()) {
                    Bitmap bmFromSD = BitmapFactory.decodeFile(fileToDecode.getAbsolutePath());
                    myImage.setImageBitmap(bmFromSD);
                }
            }
        } else {
            uri = (String) savedInstanceState.getSerializable("uri");
            // On this branch the label shows the bare path, without the prefix used on a fresh
            // start.
            t2.setText(uri);
            t2.setVisibility(View.INVISIBLE);
            File fileToDecode = new File(uri);
            if (fileToDecode.isFile()) {
                Bitmap bmFromSD = BitmapFactory.decodeFile(fileToDecode.getAbsolutePath());
                myImage.setImageBitmap(bmFromSD);
            }
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share result is the same on both branches. Only the moment it runs differs:
                // after the ad closes, or at once.
                if (mInt1.isLoaded()) {
                    mInt1.show();
                } else {
                    Bitmap bitmap = ((BitmapDrawable) myImage.getDrawable()).getBitmap();
                    Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Image Description", null));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The ad is not waited for. The toast and the label appear at the same click
                // whether or not Admob_Int3 was shown. Nothing is written to storage here, since
                // the path shown is the file the image was opened from.
                if (AdsConfig.Admob_Int3.isLoaded()) {
                    AdsConfig.Admob_Int3.show();
                }
                Toast.makeText(FullImageDisplay.this, "Your image saved in :\n" + uri, Toast.LENGTH_SHORT).show();
                t2.setVisibility(View.VISIBLE);
            }
        });

        wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as share: show mInt2 and let its onAdClosed set the wallpaper, or
                // set it now if no ad is ready.
                if (mInt2.isLoaded()) {
                    mInt2.show();
                } else {
                    Bitmap bitmap = ((BitmapDrawable) myImage.getDrawable()).getBitmap();
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        myWallpaperManager.setBitmap(bitmap);
                        Toast.makeText(FullImageDisplay.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(FullImageDisplay.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Shows Admob_Int2 on entry to this screen, if it is ready.
        if (AdsConfig.Admob_Int2.isLoaded()) {
            AdsConfig.Admob_Int2.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep the image path so onCreate can restore it after recreation
        outState.putSerializable("uri", uri);
    }
}
