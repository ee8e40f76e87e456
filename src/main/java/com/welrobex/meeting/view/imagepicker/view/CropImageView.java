package com.welrobex.meeting.view.imagepicker.view;

/**
 * Crop settings; cropping itself is not offered by the picker.
 */
public class CropImageView {
    /**
     * Shape of the crop frame.
     */
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
