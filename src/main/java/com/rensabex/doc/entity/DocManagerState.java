package com.rensabex.doc.entity;

/**
 * 文档管理状态
 *
 */
public enum DocManagerState {

    /**
     * 更新列表文件状态列表
     */
    STATE_REFRESHFILE,
    /**
     * 创建视图状态.
     */
    STATE_CREATE_VIEW,
    /**
     * 激活视图状态.
     */
    STATE_ACTIVE_VIEW,
    /**
     * 关闭视图状态.
     */
    STATE_DEL_VIEW,
    /**
     * 获取视图页状态.
     */
    STATE_VIEW_PAGE,
    /**
     * 登录返回状态
     */
    STATE_LOGIN_RESULT,
    /**
     * 更新文件数量状态
     */
    STATE_UPDATE_FILE_COUNT,
    /**
     * 画点
     */
    STATE_POINT,
    /**
     * 画线
     */
    STATE_LINE,
    /**
     * 橡皮擦
     */
    STATE_ERASER,
    /**
     * 移动线/点
     */
    STATE_MOVEOBJINFO,
    /**
     * 缩放状态
     */
    STATE_SCALE,
    /**
     * 移动状态
     */
    STATE_MOVE,

    /**
     * 开始发送文件状态
     */
    START_SEND_FILE,
    /**
     * 进度
     */
    STATE_PROCESSINFO,
    /**
     * 取消信息
     */
    STATE_CANCELINFO

}
