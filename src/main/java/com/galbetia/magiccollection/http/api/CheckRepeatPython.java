/*
 * Request for the repeat check, sending a package id, a formal count, a test count and a type
 * string, each under its @HttpRename name. Setters chain. Counts that are never set stay 0, and an
 * unset type stays null.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public class CheckRepeatPython implements IRequestApi {
    @Override
    public String getApi() {
        return "aliyun/oss/checkRepeatPython";
    }

    @HttpRename("formalNum")
    private int formalNum;

    @HttpRename("packageId")
    private int packageId;

    @HttpRename("testNum")
    private int testNum;

    @HttpRename("type")
    private String type;

    public CheckRepeatPython setFormalNum(int formalNum) {
        this.formalNum = formalNum;
        return this;
    }

    public CheckRepeatPython setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    public CheckRepeatPython setTestNum(int testNum) {
        this.testNum = testNum;
        return this;
    }

    public CheckRepeatPython setType(String type) {
        this.type = type;
        return this;
    }
}
