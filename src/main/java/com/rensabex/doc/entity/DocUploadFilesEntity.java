/*
 * Carries the parameters of one file upload as public fields: conference number, file ID,
 * password, local path, file count, JPG conversion and flag switches, and the current page.
 */
package com.rensabex.doc.entity;

/**
 * 上传文件实体类
 *
 */
public class DocUploadFilesEntity {
    /**
     * 会议号
     */
    public int dwConfID;
    /**
     * 文件ID
     */
    public byte[] szFileID;
    /**
     * 文件密码
     */
    public int dwFilePwd;
    /**
     * 本地路径
     */
    public String lpszLocalFile;
    /**
     * 文件数量
     */
    public int nFileCount;
    /**
     * 转换格式
     */
    public boolean bConJPG;
    /**
     * 当前页
     */
    public int currentPage;
    public boolean bCmpFlag;
    public boolean bRecByIndex;

    /**
     * Keeps nFileID by reference without copying it, so later changes to the caller's array show
     * through szFileID. The no-argument constructor leaves every field at its default.
     */
    public DocUploadFilesEntity(int nConfID, byte[] nFileID, int nFilepwd,
                                String bLocalFile, int bnFileCount, boolean ConJPG, boolean cmpFlag,
                                boolean recByIndex, int currentPage) {
        this.dwConfID = nConfID;
        this.szFileID = nFileID;
        this.dwFilePwd = nFilepwd;
        this.lpszLocalFile = bLocalFile;
        this.nFileCount = bnFileCount;
        this.bConJPG = ConJPG;
        this.bCmpFlag = cmpFlag;
        this.bRecByIndex = recByIndex;
        this.currentPage = currentPage;
    }

    public DocUploadFilesEntity() {
        super();
    }

}
