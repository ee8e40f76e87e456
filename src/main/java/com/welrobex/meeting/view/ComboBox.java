/*
 * Builds a horizontal row of a non-focusable EditText and a down-arrow button that share one click
 * handler, plus a PopupWindow holding a ListView. Each tap either closes the open popup or opens
 * it under the row at the row's width. A picked row copies the matching mData string into the box,
 * closes the popup and then calls the ListViewItemClickListener. setData supplies both the adapter
 * rows and that string array, and setDialogView must be called before the first tap.
 */
package com.welrobex.meeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Read-only edit box with a drop-down arrow. A tap on either opens the list just below the box,
 * inside the host dialog's window; a picked entry is written into the box before the callback.
 */
public class ComboBox extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    public interface ListViewItemClickListener {
        void onItemClick(int position);
    }

    private final EditText mEditText;
    private final ListView mListView;
    private final PopupWindow mPopup;
    /**
     * Starts empty so mData is never null before setData is called.
     */
    private String[] mData = new String[0];
    private View mDialogView;
    private ListViewItemClickListener mListener;

    public ComboBox(Context context) {
        this(context, null);
    }

    public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine();
        // Not focusable, so a tap opens the list instead of the keyboard, and the text changes
        // only through a picked row.
        mEditText.setFocusable(false);
        mEditText.setOnClickListener(this);
        // Zero width with weight 1 lets the box take all the space the arrow leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageButton arrow = new ImageButton(context);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        arrow.setOnClickListener(this);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        mListView.setOnItemClickListener(this);
        mPopup = new PopupWindow(context);
        mPopup.setContentView(mListView);
        mPopup.setHeight(LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setData(String[] data) {
        mData = data;
        // The same array feeds the adapter and mData, so a list position indexes mData directly.
        mListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, data));
    }

    /** The host dialog's root view; the list is shown in its window. */
    public void setDialogView(View view) {
        mDialogView = view;
    }

    public void setListViewOnClickListener(ListViewItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A second tap on the box or the arrow while the list is open closes it.
        if (mPopup.isShowing()) {
            mPopup.dismiss();
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        mPopup.setWidth(getWidth());
        // Example: a row at screen (100, 400) that is 50 px tall opens the list at (100, 450),
        // just under its bottom edge.
        mPopup.showAtLocation(mDialogView, Gravity.NO_GRAVITY, location[0], location[1] + getHeight());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mEditText.setText(mData[position]);
        mPopup.dismiss();
        if (mListener != null) {
            mListener.onItemClick(position);
        }
    }
}
