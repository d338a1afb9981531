/*
 * Lists the entries of the "Background Eraser" folder under external storage in a grid and opens a
 * tapped entry in FullImageDisplay. The entry's absolute path is passed as the "uri" extra.
 * getFromSdcard supplies the paths, and each one is wrapped in an AndroidFlavor for
 * GridViewCustomAdapter. The click handler maps the position back to the same list. Storage
 * permissions are requested through Dexter while the grid is built in the same onCreate.
 */
package com.github.valvarex.cutout.test.Images;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.facebook.ads.AdView;
import com.github.valvarex.cutout.test.AdsConfig;
import com.github.valvarex.cutout.test.R;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedDataImages extends AppCompatActivity {
    /**
     * Folder name, relative to the external storage root, that getFromSdcard lists.
     */
    String path = "Background Eraser";

    private AdView adView;
    private com.google.android.gms.ads.AdView mAdView;
    /**
     * image is overwritten on each loop pass. image1 holds the last tapped entry.
     */
    Uri image, image1;
    Button mirrorBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_data_images);
        mAdView = findViewById(R.id.banner_saved);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The grid below is built at once. If storage was granted only now, after the user was
        // asked, the grid was built without read access, so the screen is built again.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // The adapter check makes the screen rebuild only when this callback comes
                        // after the grid below has been given its adapter.
                        if (multiplePermissionsReport.areAllPermissionsGranted()
                                && ((GridView) findViewById(R.id.listview_flavor)).getAdapter() != null) {
                            recreate();
                        }
                    }

                    // Shows no rationale and makes no call on the token.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    }
                }).check();


        final ArrayList<AndroidFlavor> flavorList = new ArrayList<AndroidFlavor>();
        GridView androidFlavorsGridView = findViewById(R.id.listview_flavor);
        List<String> paths = getFromSdcard();
        for (int i = 0; i < paths.size(); i++) {

            image = Uri.parse("file://" + paths.get(i));
            flavorList.add(new AndroidFlavor(image.getPath(), "1.6", image.getPath()));
        }
        GridViewCustomAdapter androidFlavorAdapter = new GridViewCustomAdapter(
                SavedDataImages.this, flavorList);
        androidFlavorsGridView.setAdapter(androidFlavorAdapter);
        androidFlavorsGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // position indexes paths directly, because flavorList was filled from
                        // paths in the same order.
                        image1 = Uri.parse("file://" + paths.get(position));

                        Intent i = new Intent(SavedDataImages.this, FullImageDisplay.class);
                        // FullImageDisplay reads this with getString("uri") and decodes it as a
                        // plain file path.
                        i.putExtra("uri", image1.getPath());
                        startActivity(i);

                    }
                });
        // Shows Admob_Int1 on entry, if it is ready.
        if (AdsConfig.Admob_Int1.isLoaded()) {
            AdsConfig.Admob_Int1.show();
        }
    }

    /**
     * Returns the absolute path of every entry in the folder, files and subfolders alike, in the
     * order listFiles gives. The list is empty when the folder is missing, is not a directory or
     * cannot be read.
     */
    public List<String> getFromSdcard() {

        List<String> paths = new ArrayList<String>();
        // The child "/Background Eraser" is resolved under the storage root, giving a path ending
        // in "/Background Eraser".
        File file = new File(Environment.getExternalStorageDirectory(), "/" + path);
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            // listFiles returns null when the directory can't be read
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {

                    paths.add(listFile[i].getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
