/*
 * Lists conferences from a caller-supplied list, one row per entry showing the name, the ID and an
 * online count built from CurCount and MaxUser. The list is held by reference, so changes to it
 * appear once notifyDataSetChanged is called. Rows reuse recycled views through a holder kept in
 * the view tag.
 */
package com.welrobex.meeting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.ui.MeetListActivity;
import com.rensabex.ConferenceInfo;

import java.util.List;

public class MeetingListAdapter extends BaseAdapter {
    private MeetListActivity mContext;
    private List<ConferenceInfo> mLists;

    public MeetingListAdapter(MeetListActivity pContext,
            List<ConferenceInfo> meetingList) {
        this.mContext = pContext;
        mLists = meetingList;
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
                    R.layout.list_item_meeting_list, null);

            _Holder.meetingTitleTv = (TextView) convertView
                    .findViewById(R.id.meetingTitleTv);
            _Holder.meetingIdTv = (TextView) convertView
                    .findViewById(R.id.meetingIdTv);
            _Holder.meetingCountTv = (TextView) convertView
                    .findViewById(R.id.meetingCountTv);

            convertView.setTag(_Holder);
        } else {
            _Holder = (Holder) convertView.getTag();
        }

        ConferenceInfo info = mLists.get(position);
        _Holder.meetingTitleTv.setText(info.ConfName);
        _Holder.meetingIdTv.setText(String.format("ID：%d", info.ConfID));

        // The online_count_user resource receives CurCount and then MaxUser as its two format
        // arguments, so its placeholders must follow that order.
        _Holder.meetingCountTv.setText(mContext.getResources().getString(
                R.string.online_count_user, info.CurCount, info.MaxUser));

        // Padding is applied on every bind, so each row, recycled or new, gets the same 6-pixel
        // inset on every side.
        convertView.setPadding(6, 6, 6, 6);

        return convertView;
    }

    /**
     * Cached text views of one list_item_meeting_list row, created once per inflated row.
     */
    private static class Holder {
        TextView meetingTitleTv;
        TextView meetingIdTv;
        TextView meetingCountTv;
    }
}
