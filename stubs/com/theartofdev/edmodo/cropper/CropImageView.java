// Stand-in for the Android Image Cropper's view: only its guideline modes are used.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
