/*
 * Robolectric tests that run the saved-images screens end to end: they write blank PNGs of chosen
 * sizes into a Background Eraser folder on external storage, start the manifest's launcher
 * activity, tap grid cells and build FullImageDisplay from the intent a tap starts. Images are
 * told apart only by pixel size, since every written bitmap is blank. Whether a screen showed an
 * interstitial is read from the AdsConfig fields: AdsConfig loads each one at start, and
 * InterstitialAd as defined here clears loaded only in show().
 */
package com.github.valvarex.cutout.test.Images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.valvarex.cutout.test.AdsConfig;
import com.github.valvarex.cutout.test.R;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    /**
     * Order matters: it is compared as a list with what Dexter requested, and answered with two
     * results.
     */
    private static final String[] STORAGE =
            {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Background Eraser");

    /** Storage is granted, so that Dexter's check ends at once; the launcher test alone denies it. */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * Creates the folder first, as it may not exist yet; for PNG the quality of 100 has no effect,
     * so width and height are all that set files apart.
     */
    private File image(String name, int width, int height) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    private ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER entry of the manifest, so the test follows whichever activity
        // that is; a null intent would fail at getComponent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Taps a cell of the gallery and returns the intent that it starts. */
    private Intent tap(int position) throws Exception {
        Activity gallery = launch().get();
        shadowOf((GridView) gallery.findViewById(R.id.listview_flavor)).performItemClick(position);
        // Takes the oldest recorded intent, so this assumes the click's intent is the first one
        // the gallery started.
        return shadowOf(gallery).getNextStartedActivity();
    }

    /** The full view of a 3x2 image, opened from the gallery. */
    private ActivityController<FullImageDisplay> fullView() throws Exception {
        // A width of 3 keeps the decoded image apart from the 64-wide placeholder checked for a
        // missing file.
        image("a.png", 3, 2);
        return Robolectric.buildActivity(FullImageDisplay.class, tap(0)).setup();
    }

    private static Bitmap bitmap(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void launcherOpensGalleryAsksForStorageAndFillsItOnceGranted() throws Exception {
        // Overrides the grant from @Before, which has already run.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        ActivityController<? extends Activity> start = launch();
        Activity gallery = start.get();

        assertEquals(SavedDataImages.class, gallery.getClass());
        // With storage denied, the first activity the gallery starts is Dexter's permission
        // screen.
        Intent asked = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), asked.getComponent().getClassName());
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, asked).setup().get();
        assertEquals(Arrays.asList(STORAGE),
                Arrays.asList(shadowOf(dexter).getLastRequestedPermission().requestedPermissions));
        // Unloaded means the gallery has called show() on it, since only show() clears the flag.
        assertFalse(AdsConfig.Admob_Int1.isLoaded());
        // Written before the grant, so the count read after it is expected to find exactly this
        // one image.
        image("a.png", 3, 2);
        grantStorage();
        // A new int array holds zeros, and 0 is PERMISSION_GRANTED.
        dexter.onRequestPermissionsResult(0, STORAGE, new int[2]); // both granted
        // Runs tasks queued on the main looper, so anything the result posted is done before the
        // grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridView) start.get().findViewById(R.id.listview_flavor)).getAdapter().getCount());
    }

    @Test
    public void galleryHasACellShowingEachImageOfTheFolder() throws Exception {
        image("a.png", 3, 2);
        image("b.png", 4, 5);
        GridView grid = launch().get().findViewById(R.id.listview_flavor);

        // A set, because File.listFiles gives no fixed order, so cell positions are not matched to
        // files.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Bitmap cell = bitmap(grid.getAdapter().getView(i, null, grid));
            shown.add(cell.getWidth() + "x" + cell.getHeight());
        }
        assertEquals(new HashSet<>(Arrays.asList("3x2", "4x5")), shown);
    }

    @Test
    public void galleryWithoutFolderIsEmpty() throws Exception {
        GridView grid = launch().get().findViewById(R.id.listview_flavor);

        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void tappingACellOpensItsPathInFullView() throws Exception {
        image("a.png", 3, 2);
        image("b.png", 4, 5);
        Intent intent = tap(1);

        assertEquals(FullImageDisplay.class.getName(), intent.getComponent().getClassName());
        // Checked against listFiles()[1] rather than b.png, since the grid is expected to follow
        // the listing, whose order is not fixed.
        assertEquals(folder.listFiles()[1].getAbsolutePath(), intent.getStringExtra("uri"));
    }

    @Test
    public void fullViewShowsTheImageAtThePath() throws Exception {
        FullImageDisplay view = fullView().get();

        assertEquals(3, bitmap(view.findViewById(R.id.img1)).getWidth());
        TextView path = view.findViewById(R.id.t2);
        // The label carries a "Path : " prefix and stays hidden until save is tapped.
        assertEquals("Path : " + new File(folder, "a.png"), path.getText().toString());
        assertEquals(View.INVISIBLE, path.getVisibility());
        // Unloaded shows that the full view called show() on the second interstitial.
        assertFalse(AdsConfig.Admob_Int2.isLoaded());
    }

    @Test
    public void fullViewKeepsThePlaceholderForAPathWithNoFile() throws Exception {
        File file = image("a.png", 3, 2);
        // The intent is taken while the file exists, then the file is removed, so the full view
        // gets a path to nothing.
        Intent intent = tap(0);
        file.delete();
        FullImageDisplay view = Robolectric.buildActivity(FullImageDisplay.class, intent).setup().get();

        // 64 is the width the test expects of the placeholder; no written image is that wide.
        assertEquals(64, bitmap(view.findViewById(R.id.img1)).getWidth());
    }

    @Test
    public void shareSendsTheShownImageThroughTheMediaStore() throws Exception {
        FullImageDisplay view = fullView().get();
        view.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // A content scheme rather than file is what marks the stream as coming from the media
        // store.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void wallSetsTheShownImageAsWallpaper() throws Exception {
        FullImageDisplay view = fullView().get();
        view.findViewById(R.id.wall).performClick();

        // Reads the bitmap the shadow stored for the system wallpaper; this shadow loads only
        // because android.app.wallpaper.WallpaperDescription exists.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(view)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(3, wallpaper.getWidth());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToastsThePathAndRevealsIt() throws Exception {
        FullImageDisplay view = fullView().get();
        view.findViewById(R.id.save).performClick();

        // The path follows the prefix on a second line.
        assertEquals("Your image saved in :\n" + new File(folder, "a.png"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view.findViewById(R.id.t2).getVisibility());
        assertFalse(AdsConfig.Admob_Int3.isLoaded());
    }

    @Test
    public void recreationShowsThePathAndImageAgain() throws Exception {
        // recreate() rebuilds the activity from its saved state; t2 then holds the bare path,
        // without the "Path : " prefix seen on first creation.
        FullImageDisplay view = fullView().recreate().get();

        assertEquals(new File(folder, "a.png").getPath(), ((TextView) view.findViewById(R.id.t2)).getText().toString());
        assertEquals(3, bitmap(view.findViewById(R.id.img1)).getWidth());
    }
}
