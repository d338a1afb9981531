/*
 * Holds three strings set by the constructor; the fields are package-private, so code in this
 * package, such as the grid adapter, reads them directly.
 */
package com.github.valvarex.cutout.test.Images;

/**
 * One cell of the saved-images grid: a name, a version and the path of the image it shows.
 */
public class AndroidFlavor {
    String versionName;
    String versionNumber;
    String image;

    public AndroidFlavor(String vName, String vNumber, String image) {
        versionName = vName;
        versionNumber = vNumber;
        this.image = image;
    }
}
