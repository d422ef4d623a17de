/*
 * Request parameters for searching a user's contacts by keyword.
 */
package com.sysalio.mobile.im.bean.req;

/**
 * 通过关键字搜索获取用户联系人
 */
public class SearchContactsReqBean {
    public String userId;
    public String searchName;
}
