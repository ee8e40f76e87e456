package com.welrobex.meeting.mng.chat;

/**
 * One chat message. layoutID is the row layout (list_say_he_item for sent, list_say_me_item for
 * received). to: 0 all, 1/2 chairman, 3 speakers, otherwise a user id.
 */
public class ChatMsgEntity {
    private String name;
    private String date;
    private String text;
    private int layoutID;
    private int fromId;
    private boolean isFrom;
    private int to;
    private String fromStr;
    private String toStr;

    public ChatMsgEntity(String name, String date, String text, int layoutID) {
        this.name = name;
        this.date = date;
        this.text = text;
        this.layoutID = layoutID;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public int getLayoutID() {
        return layoutID;
    }

    public void setFrom(int fromId) {
        this.fromId = fromId;
    }

    /**
     * true for a received message, false for a sent one.
     */
    public void setFrom(boolean isFrom) {
        this.isFrom = isFrom;
    }

    public boolean isFrom() {
        return isFrom;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public String getFromStr() {
        return fromStr;
    }

    public void setFromStr(String fromStr) {
        this.fromStr = fromStr;
    }

    public String getToStr() {
        return toStr;
    }

    public void setToStr(String toStr) {
        this.toStr = toStr;
    }
}
