/*
 * Holds the state of one document as a serializable value: its name, page counts and current page,
 * 16-byte file and root identifiers, picture size, password, user, server address, scale values, a
 * full-screen flag and a view transform. The value constructors fill different subsets of fields,
 * and every field a constructor skips keeps its Java default of 0, null or false. Byte arrays and
 * the nine-float transform are copied in on set, but the getters hand back the internal arrays, so
 * a caller that writes into a returned array changes this item.
 */
package com.rensabex.doc.entity;

import android.graphics.Matrix;

import java.io.Serializable;
import java.util.Arrays;

public class DocItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Values for mType. Because mType defaults to 0, an item built by a constructor that does not
     * set it reads as DOC_TYPE_LIB.
     */
    public static final int DOC_TYPE_LIB = 0;
    public static final int DOC_TYPE_OPEN = 1;
    private String mName;
    private int mType;
    private int mFileIdx;
    private int mCurPage;
    private int mViewId;
    /**
     * Always 16 bytes: the constructors and setFileID copy into this array instead of replacing
     * it, so its length never changes.
     */
    private byte szFileID[] = new byte[16];
    private int bDirType;
    private int mTotalPage;
    private int wRealFileCount;
    /**
     * The long constructor replaces this with a fresh 16-byte array before copying, while
     * setRootID copies into the existing one.
     */
    private byte szRootID[] = new byte[16];
    private int bCmpFlag;
    private int wPicWidth;
    private int wPicHeight;
    private long dwFilePwd;
    private long wUserID;
    private int wScaleNum;
    private int wScaleLen;
    private String serIp;

    public String getSerIp() {
        return serIp;
    }

    public void setSerIp(String serIp) {
        this.serIp = serIp;
    }

    private boolean mIsFullScreen = false;

    /**
     * 保存图片或文件哪一页的缩放率. Matrix is not serializable, so it is left out of serialization.
     */
    private transient Matrix myMatrix;

    /**
     * Copies exactly the first 16 bytes of lpFileid, so it must hold at least 16 or arraycopy
     * throws. currentIdx becomes the current page, and mType, mFileIdx and the root ID stay at
     * their defaults.
     */
    public DocItem(String lpName, int pages, long dwview, byte[] lpFileid,
                   long dwpassword, int currentIdx) {
        mName = lpName;
        mTotalPage = pages;
        mCurPage = currentIdx;
        System.arraycopy(lpFileid, 0, szFileID, 0, 16);
        dwFilePwd = dwpassword;
    }

    /**
     * @param lpName
     *            文件名称
     */
    public DocItem(String lpName, int bDirType, int totalPage, int fileIdx) {
        // The bDirType argument is stored in mType, not in the bDirType field, which stays 0 for
        // items built this way. The current page starts at 0.
        this.mName = lpName;
        this.mType = bDirType;
        this.mTotalPage = totalPage;
        this.mFileIdx = fileIdx;
        this.mCurPage = 0;
    }

    /**
     * Both ID arrays must hold at least 16 bytes, and only their first 16 are copied. mType is not
     * set, so getType returns 0 (DOC_TYPE_LIB). dwSvrPwd becomes the file password and svrIps the
     * server address.
     */
    public DocItem(String lpName, int wFileidx, byte[] lpFileId,
                   int bDirType, int wtotalPage, int wRealFileCount,
                   byte[] lpRootId, int cmpFlag, int wPicWidth,
                   int wPicHeight, long dwSvrPwd, long wJoinessionid,
                   String svrIps) {
        super();
        mName = lpName;
        mFileIdx = wFileidx;
        mCurPage = 0;
        mViewId = 0;
        System.arraycopy(lpFileId, 0, szFileID, 0, 16);
        this.bDirType = bDirType;
        this.mTotalPage = wtotalPage;
        this.wRealFileCount = wRealFileCount;
        this.szRootID = new byte[16];
        System.arraycopy(lpRootId, 0, this.szRootID, 0, 16);
        bCmpFlag = cmpFlag;
        this.wPicWidth = wPicWidth;
        this.wPicHeight = wPicHeight;
        dwFilePwd = dwSvrPwd;
        serIp = svrIps;
    }

    public DocItem() {

    }

    public int getViewId() {
        return mViewId;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public int getFileIdx() {
        return mFileIdx;
    }

    public int getPages() {
        return mTotalPage;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    /**
     * @param viewId
     *            the viewId to set
     */
    public void setViewId(int viewId) {
        this.mViewId = viewId;
    }

    /**
     * @param curPage
     *            the curPage to set
     */
    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    /**
     * @param fileIdx
     *            the fileIdx to set
     */
    public void setFileIdx(int fileIdx) {
        this.mFileIdx = fileIdx;
    }

    /**
     * @param pages
     *            the pages to set
     */
    public void setPages(int pages) {
        this.mTotalPage = pages;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(int type) {
        this.mType = type;
    }

    public int getwScaleNum() {
        return wScaleNum;
    }

    public void setwScaleNum(int wScaleNum) {
        this.wScaleNum = wScaleNum;
    }

    public int getwScaleLen() {
        return wScaleLen;
    }

    public void setwScaleLen(int wScaleLen) {
        this.wScaleLen = wScaleLen;
    }

    public byte[] getFileID() {
        return szFileID;
    }

    public void setFileID(byte[] fileID) {
        // Copies fileID.length bytes from index 0, so 0 to 16 bytes are accepted. A 10-byte array
        // overwrites bytes 0 to 9 and leaves bytes 10 to 15 as they were, while more than 16
        // throws ArrayIndexOutOfBoundsException.
        System.arraycopy(fileID, 0, szFileID, 0, fileID.length);
    }

    public int getDirType() {
        return bDirType;
    }

    public void setDirType(int dirType) {
        bDirType = dirType;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    public int getRealFileCount() {
        return wRealFileCount;
    }

    public void setRealFileCount(int realFileCount) {
        wRealFileCount = realFileCount;
    }

    public byte[] getRootID() {
        return szRootID;
    }

    public void setRootID(byte[] rootID) {
        // Same rule as setFileID: at most 16 bytes, written from index 0, and the tail keeps its
        // old bytes.
        System.arraycopy(rootID, 0, szRootID, 0, rootID.length);
    }

    public int getCmpFlag() {
        return bCmpFlag;
    }

    public void setCmpFlag(int cmpFlag) {
        bCmpFlag = cmpFlag;
    }

    public int getPicWidth() {
        return wPicWidth;
    }

    public void setPicWidth(int picWidth) {
        wPicWidth = picWidth;
    }

    public int getPicHeight() {
        return wPicHeight;
    }

    public void setPicHeight(int picHeight) {
        wPicHeight = picHeight;
    }

    public long getFilePwd() {
        return dwFilePwd;
    }

    public void setFilePwd(long filePwd) {
        dwFilePwd = filePwd;
    }

    public long getUserID() {
        return wUserID;
    }

    public void setUserID(long userID) {
        wUserID = userID;
    }

    /**
     * Nine floats, the length of an android.graphics.Matrix value array. Unlike the transient
     * myMatrix, this copy is serialized with the item.
     */
    private float[] mMatrix = new float[9];

    public void setMatrix(float[] matrix) {
        // Copies matrix.length floats, so the array may hold at most nine. A shorter array
        // overwrites only the leading entries and leaves the rest unchanged.
        System.arraycopy(matrix, 0, mMatrix, 0, matrix.length);
    }

    public float[] getMatrix() {
        return mMatrix;
    }

    public void cleanMatrix() {
        // Zeroes all nine entries in place, keeping the same array object, so arrays already
        // returned by getMatrix also read as zeros.
        Arrays.fill(mMatrix, 0f);
    }

    public void setScreenFlag(boolean flag) {
        mIsFullScreen = flag;
    }

    public boolean getScreenFlag() {
        return mIsFullScreen;
    }

    @Override
    public String toString() {
        // Prints both ID arrays and the matrix values in full. serIp, the two scale fields and
        // myMatrix are not included.
        return "DocItem [mName=" + mName + ", mType=" + mType + ", mFileIdx="
                + mFileIdx + ", mCurPage=" + mCurPage + ", mViewId=" + mViewId
                + ", szFileID=" + Arrays.toString(szFileID) + ", bDirType="
                + bDirType + ", mTotalPage=" + mTotalPage
                + ", wRealFileCount=" + wRealFileCount + ", szRootID="
                + Arrays.toString(szRootID) + ", bCmpFlag=" + bCmpFlag
                + ", wPicWidth=" + wPicWidth + ", wPicHeight=" + wPicHeight
                + ", dwFilePwd=" + dwFilePwd + ", wUserID=" + wUserID
                + ", mIsFullScreen=" + mIsFullScreen + ", mMatrix="
                + Arrays.toString(mMatrix) + "]";
    }

    public Matrix getMyMatrix() {
        return myMatrix;
    }

    public void setMyMatrix(Matrix myMatrix) {
        this.myMatrix = myMatrix;
    }

}
