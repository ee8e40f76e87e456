package com.welrobex.meeting.view.imagepicker.bean;

import com.ralritia.ImageItem;

import java.util.ArrayList;

/**
 * A folder of pictures: its name and the pictures in it.
 */
public class ImageFolder {
    public String name;
    public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
}
