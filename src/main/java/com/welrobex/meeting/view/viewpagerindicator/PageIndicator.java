/*
 * Indicator contract that binds to a ViewPager, optionally at a starting page, and gets its
 * page-change callbacks. Callers can also set a separate listener, select a page, and request a
 * refresh after the data changes.
 */
package com.welrobex.meeting.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setCurrentItem(int item);
}
