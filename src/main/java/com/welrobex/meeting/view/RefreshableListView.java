/*
 * Tracks a pull gesture through four states: DONE, PULL while the header is shorter than
 * mPullHeight, RELEASE once it reaches that height, and REFRESHING after a release past it.
 * onTouchEvent grows the header from drags that begin with the first row showing. On release it
 * either collapses the header or pins it at mPullHeight and calls OnRefreshListener. The header
 * stays open until completeRefreshing is called, and no pull is tracked while refreshing or while
 * setCanPullRefresh is false.
 */
package com.welrobex.meeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrobex.meeting.R;

/**
 * ListView with a pull-down refresh header (row 0, so adapter rows start at position 1) and a
 * footer that either offers "load more" (a tap calls OnExplainListener) or says there is no more.
 */
public class RefreshableListView extends ListView implements View.OnClickListener {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnExplainListener {
        void onExplain();
    }

    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * 60 dp in pixels, e.g. 120 px at density 2; it is both the release threshold and the header
     * height during a refresh.
     */
    private final int mPullHeight;
    private OnRefreshListener mRefreshListener;
    private OnExplainListener mExplainListener;
    private boolean mCanPull;
    private boolean mMore;
    private int mState = DONE;
    /**
     * -1 means no pull start has been recorded for the current gesture.
     */
    private float mStartY = -1;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // Height 0 hides the header until a pull begins.
        setHeaderHeight(0);
        addHeaderView(mHeader, null, false);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        // Vertical padding of a quarter of mPullHeight, e.g. 30 px at density 2.
        mFooter.setPadding(0, mPullHeight / 4, 0, mPullHeight / 4);
        mFooter.setOnClickListener(this);
        addFooterView(mFooter, null, false);
        setFootViewIsOver();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnExplainListener(OnExplainListener listener) {
        mExplainListener = listener;
    }

    public void setCanPullRefresh(boolean canPull) {
        mCanPull = canPull;
    }

    /** Footer offers "load more": tip (null for the default text) with an optional left icon (0 for none). */
    public void setFootViewIsMore(String tip, int iconRes) {
        mMore = true;
        mFooter.setText(tip != null ? tip : getContext().getString(R.string.view_load_more));
        mFooter.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void setFootViewIsOver() {
        mMore = false;
        mFooter.setText(R.string.view_no_more);
        mFooter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void completeRefreshing() {
        // Sets the state without setState, so the header text is left as it was; the header is
        // hidden at height 0 anyway.
        mState = DONE;
        setHeaderHeight(0);
    }

    /** Sized on the view itself: the list keeps the header's own layout params, which mark it as not a row to recycle. */
    public void setHeaderHeight(int height) {
        mHeader.setHeight(height);
    }

    @Override
    public void onClick(View v) {
        // Taps on the "no more" footer do nothing.
        if (mMore && mExplainListener != null) {
            mExplainListener.onExplain();
        }
    }

    private void setState(int state) {
        mState = state;
        // Every state other than PULL and RELEASE shows the refreshing text.
        mHeader.setText(state == PULL ? R.string.view_pull_refresh
                : state == RELEASE ? R.string.view_release_refresh : R.string.view_refreshing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCanPull && mState != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts a pull only if the header row is the first visible position;
                    // otherwise a drag just scrolls the list.
                    mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower in the list starts its pull from the point where the
                    // top is reached.
                    if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                        mStartY = ev.getY();
                    }
                    // The header grows at half the finger distance, using integer division; e.g. a
                    // 300 px drag gives 150, which means RELEASE when mPullHeight is 120.
                    int height = mStartY < 0 ? 0 : (int) (ev.getY() - mStartY) / 2;
                    if (height > 0) {
                        setHeaderHeight(height);
                        setState(height >= mPullHeight ? RELEASE : PULL);
                        // Consumed, so the list does not scroll while the header is being pulled.
                        return true;
                    }
                    // Dragging back up to or above the start point collapses the header and
                    // returns to DONE.
                    if (mState != DONE) {
                        completeRefreshing();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = -1;
                    if (mState == RELEASE) {
                        // Holds the header open at the threshold height while the caller
                        // refreshes.
                        setHeaderHeight(mPullHeight);
                        setState(REFRESHING);
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    } else if (mState == PULL) {
                        completeRefreshing();
                    } else {
                        // A release with no pull in progress goes to the list unchanged.
                        break;
                    }
                    // the pull was ours: no row click on release
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
