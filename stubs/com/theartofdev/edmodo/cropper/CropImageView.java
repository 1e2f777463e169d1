// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView: only the
// Guidelines and CropShape values the app passes to the CropImage builder.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }
}
