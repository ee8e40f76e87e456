/*
 * Serializable record of one conference's settings together with the login fields used to join it.
 * It also holds a header string and a HanziToPinyin token list next to that data. Java
 * serialization of the tokens field succeeds only if HanziToPinyin.Token is itself serializable,
 * otherwise writing the object throws NotSerializableException.
 */
package com.rensabex;

import com.utils.HanziToPinyin;

import java.io.Serializable;
import java.util.ArrayList;

public class ConferenceInfo implements Serializable {

    public String header;

    private ArrayList<HanziToPinyin.Token> tokens;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<HanziToPinyin.Token> getTokens() {
        return tokens;
    }

    public void setTokens(ArrayList<HanziToPinyin.Token> tokens) {
        this.tokens = tokens;
    }

    public String firstChar;
    public int charType;
	public String ConfName;
	public short MaxUser;
	public short CurCount;
	public short ConfStatus; // 0 未开启 ;1 开启
	public short Mode; // 导播模式 0 自由 1 讨论
	public boolean NeedTransConf; // 是否需要使用代理连接服务器
	public int ParentConfID; // 子会议时才有的ParentConfID
	public boolean isPublic; // 是否是公共会议
	public String ParentConfPwd;// 父会议密码
	
	public int ConfID;
	public String UserName;
	public String DisplayName;
	public String UserPassword;
	public String ServerIP;
	/**
	 * Stored as a short, so ports above 32767 appear as negative values with the same low 16 bits.
	 */
	public short ServerPort;

}
