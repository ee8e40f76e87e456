/*
 * Chat window of a meeting: a list of sent and received messages, a text box, and a combo box that
 * chooses the receiver. Update rebuilds the combo choices from the conference's public, private
 * and chair flags each time the dialog is shown. The send button turns the combo text into a
 * receiver id, checks the chat mode, appends an outgoing entry and hands the text to ChatMng.
 * OnChat appends incoming entries to the same list the adapter reads, so messages that arrive
 * before onCreate still appear once the list is built.
 */
package com.welrobex.meeting.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.ChatMsgViewAdapter;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.I18NUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.chat.ChatMng;
import com.welrobex.meeting.mng.chat.ChatMsgEntity;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.view.ComboBox;
import com.rensabex.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChatDialog extends BaseDialog {
    private static final String TAG = ChatDialog.class.getSimpleName();
    /**
     * Receiver id for the "to a person" combo entry; 0 is everyone, 1 is chairman and speakers,
     * and ids above 10 are treated as real user ids throughout this class.
     */
    private static final int TO_PEOPLE = 5;
    private ListView talkView;
    private EditText messageText;
    private Button messageButton;
    private ComboBox userSel;
    /**
     * User picked through the person chooser; it is the receiver whenever the combo text is not
     * one of the fixed labels.
     */
    private UserInfo currentUser;
    /**
     * Backing data of myAdapter; both outgoing and incoming messages are appended here.
     */
    private ArrayList<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
    private ChatMsgViewAdapter myAdapter;
    /**
     * Combo labels in display order; the positions match those the combo item listener receives.
     */
    private ArrayList<String> temp = new ArrayList<String>();
    /**
     * Maps a combo label to its receiver id (0, 1 or TO_PEOPLE); rebuilt by Update.
     */
    private HashMap<String, Integer> userMap = new HashMap<String, Integer>();

    private View.OnClickListener messageButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            String msgText = getText();
            if (msgText.length() == 0) {
                UIUtil.showSelfToast(mContext, R.string.msg_empty);
                return;
            }

            int userId;
            // The combo text is either a fixed label from userMap or, after a person was picked,
            // the msg_to text, which is not a key and so falls through to currentUser.
            String value = userSel.getEditText().getText().toString();
            if (userMap.containsKey(value)) {
                userId = userMap.get(value);
                if (userId == TO_PEOPLE && currentUser == null) {
                    UIUtil.showSelfToast(mContext, R.string.msy_to_empty);
                    return;
                }
            } else {
                // With free text in the combo and no picked user, the send is dropped without a
                // toast.
                if (currentUser == null)
                    return;
                userId = currentUser.UserID;
            }

            // Everyone needs public chat and a specific user (id above 10) needs private chat; ids
            // 1 and TO_PEOPLE pass without a mode check.
            if (userId == 0) {
                // 所有人
                if (!ConferenceMng.getInstance().isPublicChat())
                    return;
            } else if (userId > 10) {
                // 指定用户
                if (!ConferenceMng.getInstance().isPrivateChat())
                    return;
            }

            {
                // info:将信息设置到对应的名称和图像上
                ChatMsgEntity newMessage = new ChatMsgEntity(getName(),
                        getDate(), msgText, R.layout.list_say_he_item);
                // The sender is the local user; the he-item layout and setFrom(false) mark the
                // entry as outgoing, the opposite of OnChat.
                newMessage.setFromStr(UserMng.getInstance().getUserName(
                        ConferenceMng.getInstance().getUserId()));
                newMessage.setFrom(ConferenceMng.getInstance().getUserId());
                newMessage.setTo(userId);
                LogUtil.debug("userId =" + userId);
                // Only real users get a receiver name; the group ids 0, 1 and TO_PEOPLE leave it
                // unset.
                if (userId > 10)
                    newMessage.setToStr(UserMng.getInstance().getUserName(userId));
                newMessage.setFrom(false);
                // The entry is shown locally before sendChat, without waiting for any result from
                // ChatMng.
                list.add(newMessage);
                // info:发送聊天消息
                chatMng.sendChat(userId, msgText);
                // 使文本框中的内容为空
                messageText.setText("");
                // info：当有新消息时，刷新ListView中的显示
                myAdapter.notifyDataSetChanged();
            }

        }
    };
    private View.OnClickListener onBtnLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private long lastMsgTime = 0;
    private ConferenceMng conferenceMng;
    private ChatMng chatMng;

    public ChatDialog(Context cxt) {
        super(cxt);
        conferenceMng = ConferenceMng.getInstance();
        chatMng = ChatMng.getInstance();
    }

    // info:更新ComboBox中可选的聊天对象
    // 所有人，主席和讲话人，用户
    public void Update() {
        // Needs the dialog to be showing, which is why show calls this after super.show; before
        // onCreate userSel is null and nothing happens.
        if (userSel == null || !this.isShowing())
            return;

        // Clearing both collections keeps labels and ids in step when the chat mode changes
        // between calls.
        userMap.clear();
        temp.clear();

        String allPerson = I18NUtil.getInstance().getString(
                mContext,
                R.string.to_all_people);
        String chairAndSpeak = I18NUtil.getInstance().getString(
                mContext,
                R.string.to_chairman);
        String toPeople = I18NUtil.getInstance().getString(
                mContext,
                R.string.to_people);
        // info:公聊模式或者主席，则可以选择所有人
        if (conferenceMng.isPublicChat() || conferenceMng.isChair()) {
            userMap.put(allPerson, 0);
            temp.add(allPerson);
        }
        // info:主席和讲话人
        userMap.put(chairAndSpeak, 1);
        temp.add(chairAndSpeak);

        // info:允许私聊或者是主席
        if (conferenceMng.isPrivateChat() || conferenceMng.isChair()) {
            userMap.put(toPeople, TO_PEOPLE);
            temp.add(toPeople);
        }

        if (userSel != null) {
            // Resets the combo to the first label, e.g. everyone when public chat is on;
            // currentUser is not cleared, but the text no longer points at it.
            userSel.getEditText().setText(temp.get(0));
            userSel.setData(temp.toArray(new String[temp.size()]));
        }

        if (talkView != null && myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    public void OnChat(String remindText, String Message, int from, int to) {
        // Non-chairmen skip messages addressed to id 1 (chairman and speakers); every other
        // receiver id is shown.
        if (ConferenceMng.getInstance().getConfig().isChairman()
                || to != 1) {
            {
                // A sender with no known user name is dropped.
                if (StringUtil.isEmpty(UserMng.getInstance().getUserName(from)))
                    return;
                ChatMsgEntity newMessage = new ChatMsgEntity(remindText,
                        getDate(), Message, R.layout.list_say_me_item);
                newMessage.setFromStr(UserMng.getInstance().getUserName(from));
                newMessage.setFrom(from);
                newMessage.setTo(to);
                if (to > 10)
                    newMessage.setToStr(UserMng.getInstance().getUserName(to));
                newMessage.setFrom(true);
                // The message is kept even before onCreate; the adapter built later over the same
                // list shows it.
                list.add(newMessage);
                if (talkView != null && myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(mContext, R.layout.chat_dlg, null);
        setContentView(this.view);
        initTitle(R.string.chat_title);
        talkView = (ListView) findViewById(R.id.listView);
        messageButton = (Button) findViewById(R.id.btnSend);
        messageText = (EditText) findViewById(R.id.editMsg);
        userSel = (ComboBox) findViewById(R.id.comboBoxUser);
        userSel.setDialogView(this.view);
        // The adapter wraps the same list instance that OnChat and the send button append to.
        myAdapter = new ChatMsgViewAdapter(getContext(), list);
        messageButton.setOnClickListener(messageButtonListener);
        talkView.setAdapter(myAdapter);

        userSel.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String username = temp.get(position);
                int id = userMap.get(username);
                // Choosing everyone or chairman and speakers needs no more input; only TO_PEOPLE
                // opens the user chooser.
                if (id != 0 && id != 1)
                    if (id == TO_PEOPLE) {
                        //点击选中 to --用户时，弹出对话框供选人
                        currentUser = null;
                        final VideoManagerDialog muDialog = new VideoManagerDialog(mContext, false);
                        muDialog.setChoose(true);
                        muDialog.setItemClickListener(new VideoManagerDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(UserInfo user) {
                                // Setting the msg_to text makes the combo value a non-key, so the
                                // send path uses this user's UserID.
                                currentUser = user;
                                userSel.getEditText().setText(
                                        I18NUtil.getInstance().getString(mContext,
                                                R.string.msg_to, user.UserName));
                            }
                        });
                        muDialog.show();
                    }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Update returns early unless the dialog is showing, hence it follows super.show.
        Update();
    }

    //获取消息的标题名称
    private String getName() {
        // Id 0 gives the own shortened name, id 1 adds the chairman/speaker string, TO_PEOPLE
        // leaves null, and a picked-user text adds that user's name; currentUser is non-null there
        // because the send listener returns earlier otherwise.
        String name = null;
        String value = userSel.getEditText().getText().toString();
        if (userMap.containsKey(value)) {
            int id = userMap.get(value);
            if (id == 0) {
                name = StringUtil.subUsername(UserMng.getInstance()
                        .getUserName(conferenceMng.getUserId()));
            } else if (id == 1) {
                name = I18NUtil.getInstance().getString(
                        mContext,
                        R.string.msg_title_from_default,
                        StringUtil.subUsername(UserMng.getInstance()
                                .getUserName(conferenceMng.getUserId())),
                        mContext.getResources().getString(R.string.chairman_speaker_person));
            }
        } else {
            name = I18NUtil.getInstance().getString(
                    mContext,
                    R.string.msg_title_from_default,
                    StringUtil.subUsername(UserMng.getInstance()
                            .getUserName(conferenceMng.getUserId())),
                    StringUtil.subUsername(currentUser.UserName));
        }
        return name;
    }

    private String getDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        // Example: last shown at 10:00:00, a message at 10:01:59 gets "" (119 s after integer
        // division), one at 10:02:00 gets "10:02:00" and becomes the new reference; Math.abs also
        // lets a backwards clock jump count.
        long currentMsgTime = date.getTime();
        String ret = "";
        // 当超过一定时间，会显示时间
        // 距上次显示时间超过两分钟
        if (lastMsgTime == 0 || Math.abs(currentMsgTime - lastMsgTime) / 1000 >= 2 * 60) {
            lastMsgTime = currentMsgTime;
            ret = sDateFormat.format(date);
        }
        return ret;
    }

    /**
     * Raw text without trimming, so spaces alone count as non-empty in the send check.
     */
    private String getText() {
        return messageText.getText().toString();
    }
}
