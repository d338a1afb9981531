package com.github.valvarex.cutout.test.Images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.valvarex.cutout.test.AdsConfig;
import com.github.valvarex.cutout.test.R;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    private static final String[] STORAGE =
            {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Background Eraser");

    /** Storage is granted, so that Dexter's check ends at once; the launcher test alone denies it. */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private File image(String name, int width, int height) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Taps a cell of the gallery and returns the intent that it starts. */
    private Intent tap(int position) throws Exception {
        Activity gallery = launch();
        shadowOf((GridView) gallery.findViewById(R.id.listview_flavor)).performItemClick(position);
        return shadowOf(gallery).getNextStartedActivity();
    }

    private static Bitmap bitmap(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void launcherOpensGalleryAsksForStorageAndShowsStartAd() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        Activity gallery = launch();

        assertEquals(SavedDataImages.class, gallery.getClass());
        Intent asked = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), asked.getComponent().getClassName());
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, asked).setup().get();
        assertEquals(Arrays.asList(STORAGE),
                Arrays.asList(shadowOf(dexter).getLastRequestedPermission().requestedPermissions));
        assertFalse(AdsConfig.Admob_Int1.isLoaded());
    }

    @Test
    public void galleryHasACellShowingEachImageOfTheFolder() throws Exception {
        image("a.png", 3, 2);
        image("b.png", 4, 5);
        GridView grid = launch().findViewById(R.id.listview_flavor);

        Set<String> shown = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Bitmap cell = bitmap(grid.getAdapter().getView(i, null, grid));
            shown.add(cell.getWidth() + "x" + cell.getHeight());
        }
        assertEquals(new HashSet<>(Arrays.asList("3x2", "4x5")), shown);
    }

    @Test
    public void galleryWithoutFolderIsEmpty() throws Exception {
        GridView grid = launch().findViewById(R.id.listview_flavor);

        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void tappingACellOpensItsPathInFullView() throws Exception {
        image("a.png", 3, 2);
        image("b.png", 4, 5);
        Intent intent = tap(1);

        assertEquals(FullImageDisplay.class.getName(), intent.getComponent().getClassName());
        assertEquals(folder.listFiles()[1].getAbsolutePath(), intent.getStringExtra("uri"));
    }
}
