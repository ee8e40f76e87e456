/*
 * Pager contract that gives an icon resource id for each page index, plus the page count.
 */
package com.welrobex.meeting.view.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
