/*
 * Holds a container's width and height as two public mutable ints.
 */
package com.welrobex.meeting.mng.layout;

public class ContainerInfo {

    public int containerWidth;
    public int containerHeight;

}
