/*
 * Dialog that lists users through UserListViewAdapter, with a title and a left button that closes
 * it. All views are created in onCreate, so title changes and getView only work after the dialog
 * has been created.
 */
package com.welrobex.meeting.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.UserListViewAdapter;
import com.welrobex.meeting.base.BaseDialog;
import com.rensabex.UserInfo;

public class UserManagerDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private View view;
    protected UserListViewAdapter userAdapter;
    private ListView list;
    private TextView title;
    private boolean showAll;
    /**
     * showAll is read only when onCreate builds the adapter.
     */
    public UserManagerDialog(Context context, boolean showAll) {
        super(context);
        this.showAll = showAll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(mContext, R.layout.user_mgr_dlg, null);
        setContentView(view);
        // The adapter receives this dialog itself along with the showAll flag.
        userAdapter = new UserListViewAdapter(this, showAll);
        list = (ListView) view.findViewById(R.id.listView);
        list.setAdapter(userAdapter);
        list.setOnItemClickListener(this);
        // Looked up through the dialog, which finds it in the same content view set above.
        Button leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(onBtnLeftClick);

        title = (TextView) view.findViewById(R.id.txtTitle);
    }

    /**
     * title is null until onCreate has run, so calling this earlier throws NullPointerException.
     */
    @Override
    public void initTitle(String s) {
        title.setText(s);
    }

    @Override
    public void initTitle(int sId) {
        title.setText(sId);
    }

    private View.OnClickListener onBtnLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    /**
     * Returns null until onCreate has inflated the layout.
     */
    public View getView() {
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void onUserItemUpdate(UserInfo user, UserListViewAdapter.ViewHolder holder) {
    }


}
