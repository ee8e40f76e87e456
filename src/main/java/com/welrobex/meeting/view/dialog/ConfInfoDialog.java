/*
 * Read-only card for one conference chosen from the meeting list: it shows the name, status,
 * online count and maximum user count, and offers to join. The right button hands the stored
 * ConferenceInfo back to the hosting MeetListActivity and closes the dialog; the left one only
 * closes it.
 */
package com.welrobex.meeting.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.ui.MeetListActivity;
import com.rensabex.ConferenceInfo;

public class ConfInfoDialog extends BaseDialog {
    private static final String TAG = ConfInfoDialog.class.getSimpleName();
    /**
     * Set once in the constructor and read both when the text views are filled and when join is
     * clicked.
     */
    ConferenceInfo confInfo;
    /**
     * Casts mContext, so the dialog must be created with a MeetListActivity context for join to
     * work; the dialog closes after the join call returns.
     */
    private View.OnClickListener onBtnRightClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((MeetListActivity) mContext).joinConf(confInfo);
            dismiss();
        }
    };
    private View.OnClickListener onBtnLeftClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public ConfInfoDialog(Context cxt, ConferenceInfo info) {
        super(cxt);
        confInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.conf_info_dlg, null);
        setContentView(view);
        Button btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(onBtnLeftClick);
        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(onBtnRightClick);
        TextView txtConfName = (TextView) findViewById(R.id.txtConfName);
        TextView txtState = (TextView) findViewById(R.id.txtState);
        TextView txtOnline = (TextView) findViewById(R.id.txtOnline);
        TextView txtMax = (TextView) findViewById(R.id.txtMax);

        // Each line is a resource format string with the conference value inserted into it.
        txtConfName.setText(mContext.getResources().getString(R.string.conf_name, confInfo.ConfName));
        // Status 0 reads as normal; any other value reads as closed.
        txtState.setText(mContext.getResources().getString(R.string.conf_status,
                confInfo.ConfStatus == 0 ? mContext.getResources().getString(
                        R.string.normal) : mContext.getResources().getString(R.string.close)));
        txtOnline.setText(mContext.getResources().getString(R.string.online_count, confInfo.CurCount));
        txtMax.setText(mContext.getResources().getString(R.string.max_count, confInfo.MaxUser));
    }
}
