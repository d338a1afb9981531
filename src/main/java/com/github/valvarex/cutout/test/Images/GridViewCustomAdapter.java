/*
 * Serves one ImageView per item and decodes the item's image path into a bitmap every time a cell
 * is requested.
 */
package com.github.valvarex.cutout.test.Images;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Adapter of the saved-images grid: each cell shows its item's image, decoded from the path.
 */
public class GridViewCustomAdapter extends ArrayAdapter<AndroidFlavor> {

    public GridViewCustomAdapter(Activity context, ArrayList<AndroidFlavor> flavors) {
        super(context, 0, flavors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell; the cast holds because getView only ever returns ImageViews.
        ImageView cell = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        cell.setAdjustViewBounds(true);
        // decodeFile gives null for a missing or undecodable file, which leaves the cell blank.
        cell.setImageBitmap(BitmapFactory.decodeFile(getItem(position).image));
        return cell;
    }
}
