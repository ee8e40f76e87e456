/*
 * Full-screen dialog that lists conference users, either as the participant list or, when choose
 * is set, as a picker. initData rebuilds users from ConferenceMng, optionally expanded through
 * UserMng, and gives each user an uppercase initial from its pinyin or '#'. sortByHeader then
 * filters users into tempUsers, which is the list the adapter actually shows. show() resizes the
 * window to the screen and reruns both steps, so each showing reflects current data. onItemClick
 * and onUserItemUpdate are empty here for subclasses to override.
 */
package com.welrobex.meeting.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.UsersAdapter;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.entity.SortInfo;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.UserInfo;
import com.utils.HanziToPinyin;

import java.util.ArrayList;

public class UsersManagerDialog extends BaseDialog implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView list;
    private TextView title;
    public Button rightButton;

    /**
     * Full unfiltered list, rebuilt from scratch by every initData call.
     */
    protected ArrayList<UserInfo> users = new ArrayList<UserInfo>();
    /**
     * The filtered list handed to the adapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the current contents.
     */
    protected ArrayList<UserInfo> tempUsers= new ArrayList<UserInfo>();

    protected UsersAdapter userAdapter;

    /**
     * Read in onCreate for the back button and title, and in initData for the local user, so it
     * must be set with setChoose before the dialog is first shown.
     */
    protected boolean choose;

    private View tempView;
    private boolean showAll;
    private ConferenceMng conferenceMng;

    /**
     * Current filter. sortByHeader replaces it with its argument, and show() resets the type to 0.
     */
    private SortInfo sortInfo;

    public UsersManagerDialog(Context context, boolean showAll) {
        super(context);
        this.showAll = showAll;
        conferenceMng = ConferenceMng.getInstance();
        sortInfo = new SortInfo();
        sortInfo.sortType = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(mContext, R.layout.user_mgr_dlg, null);
        setContentView(view);
        // Data is loaded before the adapter is built, so the first fill of tempUsers below has
        // content.
        initData();

        tempView = view.findViewById(R.id.tempView);
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tempUsers.clear();
        tempUsers.addAll(users);
        userAdapter = new UsersAdapter(this, tempUsers);
        list = ((ListView) view.findViewById(R.id.listView));
        list.setAdapter(userAdapter);
        list.setOnItemClickListener(this);

        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        if (choose) {
            showBack(true);
            if(view.findViewById(R.id.leftBtn) != null){
                view.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        }
        title = (TextView) view.findViewById(R.id.txtTitle);
        if (choose) {
            title.setText(R.string.select_chat);
        } else {
            // The count includes the local user, who is prepended in non-choose mode.
            title.setText(mContext.getResources().getString(R.string.people_num,users.size()));
        }
    }

    private void initData() {
        users.clear();

        conferenceMng = ConferenceMng.getInstance();

        UserInfo[] userInfos;
        if (showAll) {
            userInfos = UserMng.getInstance().getUserList(conferenceMng.getUsers());
        } else {
            userInfos = conferenceMng.getUsers();
        }

        UserInfo localUser = null;

        if (userInfos != null && userInfos.length > 0) {
            // 拼音检索
            for (int i = 0; i < userInfos.length; i++) {
                UserInfo newUser = userInfos[i];
                try{
                    // Converts the first character of UserName and keeps the first letter of the
                    // first result's target, uppercased. An empty or null name, or an empty
                    // conversion result, throws. The catch then sets '#' and renames the user
                    // "NoName".
                    String target = HanziToPinyin.getInstance().get(newUser.UserName.substring(0, 1)).get(0).target;
                    newUser.setHeader(target.substring(0, 1).toUpperCase());
                }catch (Exception e){
                    newUser.setHeader("#");
                    newUser.UserName = "NoName";
                }


                // Any initial outside a to z, such as a digit, is replaced by '#'.
                char header = newUser.getHeader().toLowerCase().charAt(0);
                if(header < 'a' || header > 'z'){
                    newUser.setHeader("#");
                }

                // The local user is held aside rather than added in order.
                if(newUser.UserID == conferenceMng.getUserId()){
                    localUser = newUser;
                }else {
                    users.add(newUser);
                }
            }

        }
        // The local user is placed first in the participant list. In choose mode the local user is
        // left out entirely, so nobody can pick themselves.
        if (!choose && localUser != null) {
            users.add(0, localUser);
        }

        if(sortInfo.sortType == 0){
        }
    }

    protected void notifyDataSetChanged() {
        userAdapter.notifyChanged();
    }


    /**
     * Rebuilds from ConferenceMng and reapplies the current filter, so filtered views stay
     * filtered after data changes.
     */
    public void notifyDataChange() {
        initData();
        sortByHeader(sortInfo);
        userAdapter.notifyChanged();
    }

    public boolean isChoose() {
        return choose;
    }

    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Constant.SCREEN_WIDTH;
        lp.height = Constant.SCREEN_HEIGHT;
        getWindow().setAttributes(lp);
        sortInfo.sortType = 0;
        notifyDataChange();
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Type 0 shows everyone. Type 1 shows users who are broadcasting video or speaking (UserSpeek
     * 2). Type 2 shows users whose lowercase initial falls within startHeader to endHeader, and
     * adds '#' users when the range starts at 'a'. For example, an a to e range yields '#' users
     * and 'c' users. Because '#' is below 'a', no user is added twice. Other types leave the list
     * empty.
     */
    protected void sortByHeader(SortInfo sortInfo){
        this.sortInfo = sortInfo;
        tempUsers.clear();
        if(sortInfo.sortType == 0){
            tempUsers.addAll(users);
        }else if(sortInfo.sortType == 1){
            for (UserInfo userInfo : users) {
                if(userInfo.VideoBroadcast == 1 || userInfo.UserSpeek == 2){
                    tempUsers.add(userInfo);
                }
            }
        }else if(sortInfo.sortType == 2){
            for (UserInfo userInfo : users) {
                char uHeader = userInfo.getHeader().toLowerCase().charAt(0);
                if(sortInfo.startHeader == 'a' && uHeader == '#'){
                    tempUsers.add(userInfo);
                }
                if(uHeader >= sortInfo.startHeader && uHeader <= sortInfo.endHeader){
                    tempUsers.add(userInfo);
                }
            }
        }

        userAdapter.notifyChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            default:
                break;
        }
    }

    // -------------------------------------------------------------------------
    // 对外接口
    public void setRightText(String s) {
        // rightButton and title are assigned only in onCreate, so these setters work only after
        // the dialog has been created.
        rightButton.setText(s);
    }

    public void setRightText(int sId) {
        rightButton.setText(sId);
    }

    public void initTitle(String s) {
        title.setText(s);
    }

    public void initTitle(int sId) {
        title.setText(sId);
    }

    public View getView() {
        return view;
    }

    public void onUserItemUpdate(UserInfo userInfo, UsersAdapter.ViewHolder holder) {

    }

}
