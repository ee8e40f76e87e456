/*
 * Builds a popup from the folder layout, whose list shows the given adapter. Item taps go to a
 * listener that can be set at any time; until one is set, taps are dropped. The window fills its
 * parent, takes focus and has a transparent background drawable. A tap on the root view outside
 * the list dismisses it. setMargin lifts the list off the bottom, and setSelection scrolls it.
 */
package com.welrobex.meeting.view.imagepicker.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welrobex.meeting.R;

/**
 * Full-window popup listing the picture folders above a dimmed background; a tap outside the list
 * closes it.
 */
public class FolderPopUpWindow extends PopupWindow {

    private ListView listView;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    public FolderPopUpWindow(Context context, BaseAdapter adapter) {
        super(context);
        View view = View.inflate(context, R.layout.popup_picker_folder, null);
        listView = (ListView) view.findViewById(R.id.picker_folder_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // The null check lets the popup be shown before setOnItemClickListener is called.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterView, v, position, id);
                }
            }
        });
        // The root view covers the whole window, so a tap that misses the list lands here and
        // closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older platforms; colour 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSelection(int selection) {
        listView.setSelection(selection);
    }

    /**
     * Keeps the list px pixels above the bottom of the window (the footer bar's height).
     */
    public void setMargin(int px) {
        // The cast requires the list's parent in the popup layout to be a FrameLayout; any other
        // parent throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView.getLayoutParams();
        lp.bottomMargin = px;
        listView.setLayoutParams(lp);
    }
}
