/*
 * Request parameters for fetching a user's contacts: the requesting user id and a batch of IM
 * account names.
 */
package com.sysalio.mobile.im.bean.req;

import java.util.List;

/**
 * 获取用户联系人参数
 */
public class GetContactsReqBean {
    public String userId;
    public List<String> imAccounts;  //一批联系人账号

    public GetContactsReqBean() {
    }

    public GetContactsReqBean(String userId, List<String> imAccounts) {
        this.userId = userId;
        this.imAccounts = imAccounts;
    }
}
