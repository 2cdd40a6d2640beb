// Stand-in for the image cropper library's CropImageView (not served by any registry here).
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum CropShape { RECTANGLE, OVAL }
}
