/*
 * Groups the values of one upload request as public fields, with no behaviour beyond its two
 * constructors.
 */
package com.rensabex.doc.entity;

/**
 * 上传文件界面上传的实体类
 */
public class DocUploadMsgEntity {

    public int mConfID;
    public byte[] m_szDocParentID;
    public int wFileCount;
    public int btemp;
    public int bFileAttr;
    public boolean bSeverCover;
    public int dwViewID;
    public int imgWidth;
    public int imgHeight;
    public String img_name;

    /**
     * The argument order differs from the field order: dwViewID comes first and mConfID last.
     * szDocParentID is kept by reference, not copied.
     */
    public DocUploadMsgEntity(int dwViewID, byte[] szDocParentID,
                              int wFileCount, int btemp, int bFileAttr, boolean bSeverCover,
                              int imgWidth, int imgHeight, String img_name, int mConfID) {
        super();
        this.dwViewID = dwViewID;
        this.m_szDocParentID = szDocParentID;
        this.wFileCount = wFileCount;
        this.btemp = btemp;
        this.bFileAttr = bFileAttr;
        this.bSeverCover = bSeverCover;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.img_name = img_name;
        this.mConfID = mConfID;
    }

    public DocUploadMsgEntity() {
    }

}
