/*
 * Shows one page of at most PAGE_SIZE conferences in a grid, each cell with name, ID, online
 * count, a lock flag, a join button and an info button. The constructor copies that page's slice
 * out of the full array. Each button carries its row's ConferenceInfo as a tag, so one shared
 * listener per button type can act on any cell. Join is passed to MeetListActivity.joinConf, and
 * info opens a ConfInfoDialog.
 */
package com.welrobex.meeting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.ui.MeetListActivity;
import com.welrobex.meeting.view.dialog.ConfInfoDialog;
import com.rensabex.ConferenceInfo;

import java.util.ArrayList;
import java.util.List;

public class ConfGridAdapter extends BaseAdapter {
    private MeetListActivity mContext;
    private List<ConferenceInfo> mLists;
    public static final int PAGE_SIZE = 8;

    /**
     * Pages are zero-based: with 20 conferences, page 2 gives start 16 and end 24, and the loop
     * stops at the array length, so only entries 16 to 19 are kept; a page past the end leaves the
     * list empty.
     */
    public ConfGridAdapter(MeetListActivity pContext,
            ConferenceInfo[] pConf, int page) {
        this.mContext = pContext;
        mLists = new ArrayList<ConferenceInfo>();

        int start = page * PAGE_SIZE;
        int end = start + PAGE_SIZE;

        for (int i = start; i < pConf.length; i++) {
            if (i >= end)
                break;

            mLists.add(pConf[i]);
        }
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder _Holder;

        if (null == convertView) {
            _Holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_confview, null);

            _Holder.btnJoin = (Button) convertView.findViewById(R.id.btn_join);
            // Keeps the button from taking focus, so the surrounding grid cell can still receive
            // focus and item clicks.
            _Holder.btnJoin.setFocusable(false);
            _Holder.txtName = (TextView) convertView
                    .findViewById(R.id.txtName);
            _Holder.txtId = (TextView) convertView.findViewById(R.id.txtId);
            _Holder.txtState = (TextView) convertView
                    .findViewById(R.id.txtState);
            _Holder.flagLock = (TextView) convertView.findViewById(R.id.btnLock);
            _Holder.btnInfo = (Button) convertView.findViewById(R.id.btnInfo);

            convertView.setTag(_Holder);
        } else {
            _Holder = (Holder) convertView.getTag();
        }

        ConferenceInfo info = mLists.get(position);
        _Holder.txtName.setText(info.ConfName);
        _Holder.txtId.setText(String.format("ID：%d", info.ConfID));

        _Holder.txtState.setText(mContext.getResources().getString(
                R.string.online_count_user, info.CurCount, info.MaxUser));
        // Both tags are rewritten on every bind because a recycled cell would otherwise still
        // point at the conference it showed before.
        _Holder.btnJoin.setTag(info);
        _Holder.btnJoin.setOnClickListener(onBtnJoin);

        // Modes 0 and 2 never show the lock; any other mode shows it only when the conference is
        // not public.
        if ((2 == info.Mode) || (0 == info.Mode)) {
            _Holder.flagLock.setVisibility(View.INVISIBLE);
        } else {
            if (info.isPublic) {
                _Holder.flagLock.setVisibility(View.INVISIBLE);
            } else {
                _Holder.flagLock.setVisibility(View.VISIBLE);
            }
        }

        _Holder.btnInfo.setTag(info);
        _Holder.btnInfo.setOnClickListener(onBtnInfo);

        convertView.setPadding(6, 6, 6, 6);

        return convertView;
    }

    private View.OnClickListener onBtnInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConferenceInfo info = (ConferenceInfo) v.getTag();
            ConfInfoDialog dlg = new ConfInfoDialog(mContext, info);
            dlg.show();

        }
    };

    private View.OnClickListener onBtnJoin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the conference from the clicked button's tag; a button with no tag does
            // nothing.
            ConferenceInfo info = (ConferenceInfo) v.getTag();
            if (null != info) {
                mContext.joinConf(info);
            }
        }
    };

    /**
     * Cached views of one grid cell, created once per inflated cell and kept in its tag.
     */
    private static class Holder {
        TextView txtName;
        TextView txtId;
        TextView txtState;
        TextView flagLock;
        Button btnJoin;
        Button btnInfo;
    }
}
