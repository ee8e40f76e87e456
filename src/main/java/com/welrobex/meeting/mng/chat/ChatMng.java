/*
 * Lazily creates one shared ChatMng, holding the object returned by ConfManager.shareInstance().
 * sendChat forwards the recipient and text unchanged, and does nothing if no manager was obtained.
 */
package com.welrobex.meeting.mng.chat;

import com.rensabex.ConfManager;

public class ChatMng
{
    //聊天管理类
    private static ChatMng mInstance = null;
    private ConfManager confManager;
    
    public static synchronized ChatMng getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ChatMng();
        }
        return mInstance;
    }
    
    private ChatMng()
    {
        if (confManager == null)
        {
            confManager = ConfManager.shareInstance();
        }
    }
    
    public void sendChat(int to, String msg)
    {
        if (confManager != null)
        {
            confManager.SendChat(to,msg);
        }
    }
}
