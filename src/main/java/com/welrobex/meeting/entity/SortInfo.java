package com.welrobex.meeting.entity;

/**
 * 排序信息
 */
public class SortInfo {

    /** 全部 */
    public static final int SORT_TYPE_ALL = 0;

    /** 只有广播发言 */
    public static final int SORT_TYPE_BROADCAST_SPEAK = 1;

    /** 根据关键字起始字母筛选 */
    public static final int SORT_TYPE_BY_HEADER = 2;

    /** 排序类型 */
    public int sortType;

    /** 若sortType为SORT_TYPE_BY_HEADER, 则采用起始字母筛查 */
    public char startHeader;

    /** 若sortType为SORT_TYPE_BY_HEADER, 则采用结束字母筛查 */
    public char endHeader;
}
