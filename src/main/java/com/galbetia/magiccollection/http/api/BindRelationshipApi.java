/*
 * Request for the bind endpoint, sending area code, account, platform, bind type, message code and
 * user id under their @HttpRename names. Setters return this for chaining. bindPlatform and
 * bindType are plain ints that stay 0 when not set, and the string fields stay null.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 绑定关系
 */
public class BindRelationshipApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/bind/bindRelationship";
    }


    /**
     * 区号
     */
    @HttpRename("areaCode")
    private String areaCode;

    /**
     * 绑定账号
     */
    @HttpRename("bindAccount")
    private String bindAccount;


    /**
     * 绑定账号类型
     */
    @HttpRename("bindPlatform")
    private int bindPlatform;


    /**
     * 绑定类型
     */
    @HttpRename("bindType")
    private int bindType;


    /**
     * 验证码
     */
    @HttpRename("msgCode")
    private String msgCode;

    public BindRelationshipApi setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public BindRelationshipApi setBindAccount(String bindAccount) {
        this.bindAccount = bindAccount;
        return this;
    }

    public BindRelationshipApi setBindPlatform(int bindPlatform) {
        this.bindPlatform = bindPlatform;
        return this;
    }

    public BindRelationshipApi setBindType(int bindType) {
        this.bindType = bindType;
        return this;
    }

    public BindRelationshipApi setMsgCode(String msgCode) {
        this.msgCode = msgCode;
        return this;
    }

    @HttpRename("userId")
    private String userId;

    public BindRelationshipApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
