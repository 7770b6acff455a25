/*
 * Request that sends the address of a user agreement stored in OSS to "collect/saveTheAgreement",
 * along with a corpus package id and a test count. The fields are public, but each also has a
 * setter that returns this, so they can be set in one chain.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 保存用户协议地址接口
 */
public class SaveTheAgreement implements IRequestApi {

    // 语料包id
    @HttpRename("id")
    public int id;
    // 测试次数
    @HttpRename("testNum")
    public int testNum;
    // 协议在oss中的地址
    @HttpRename("userAgreementOssUrl")
    public String userAgreementOssUrl;

    public SaveTheAgreement setId(int id) {
        this.id = id;
        return this;
    }

    public SaveTheAgreement setTestNum(int testNum) {
        this.testNum = testNum;
        return this;
    }

    public SaveTheAgreement setUserAgreementOssUrl(String userAgreementOssUrl) {
        this.userAgreementOssUrl = userAgreementOssUrl;
        return this;
    }

    /**
     * Only the path is given here; the server address comes from the HTTP library's configuration.
     */
    @Override
    public String getApi() {
        return "collect/saveTheAgreement";
    }
}
