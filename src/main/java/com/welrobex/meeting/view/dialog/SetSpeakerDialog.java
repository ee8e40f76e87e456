/*
 * Speaker-selection variant of UserManagerDialog, titled with select_speak, whose per-user button
 * grants or revokes speech through ConferenceMng. A UserSpeek of 0 or 1 is granted and set to 2
 * locally; any other value is revoked and set to 0. The list adapter is refreshed right after each
 * request.
 */
package com.welrobex.meeting.view.dialog;

import android.content.Context;
import android.os.Bundle;

import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.UserListViewAdapter;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.UserInfo;

public class SetSpeakerDialog extends UserManagerDialog{

    /**
     * Assigned in onCreate, so onUserButton can only work once the dialog has been created.
     */
    private ConferenceMng conferenceMng;


    public SetSpeakerDialog(Context context) {
        super(context, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle(R.string.select_speak);

        conferenceMng = ConferenceMng.getInstance();
    }

    @Override
    public void onUserItemUpdate(UserInfo info, UserListViewAdapter.ViewHolder holder) {

    }

    /**
     * Returns true only when this call granted speech, and false when it revoked it.
     */
    public boolean onUserButton(UserInfo info, boolean isCheck) {
        boolean result = false;
        //授权发言
        if (info.UserSpeek == 0 || info.UserSpeek == 1) {
            conferenceMng.requestAwardSpeek(info.UserID, (short) 1);
            info.UserSpeek = 2;
            userAdapter.notifyDataSetChanged();
            result = true;
        } else {
            conferenceMng.requestAwardSpeek(info.UserID, (short) 0);
            info.UserSpeek = 0;
            userAdapter.notifyDataSetChanged();
        }
        return result;
    }
}
