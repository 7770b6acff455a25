/*
 * Request description for the save endpoint that getApi returns; the HTTP library sends each field
 * under the name in its @HttpRename annotation. Setters return this, so a request is filled in one
 * chain before it is sent. Fields never set keep their defaults: 0 for the int ids and type, and
 * null for the strings. Callers must therefore set every field the endpoint needs.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 埋点
 */
public class AppBuriedCpointSave implements IRequestApi {
    /**
     * 用户ID
     */
    @HttpRename("appUserId")
    private String appUserId;
    /**
     * 批次ID
     */
    @HttpRename("batchId")
    private int batchId;
    /**
     * 事件描述
     */
    @HttpRename("eventDesc")
    private String eventDesc;
    /**
     * 事件值
     */
    @HttpRename("eventField")
    private String eventField;
    /**
     * 包ID
     */
    @HttpRename("packageId")
    private int packageId;
    /**
     * 项目ID
     */
    @HttpRename("projectId")
    private int projectId;
    /**
     * 项目类型
     */
    @HttpRename("projectType")
    private int projectType;

    @Override
    public String getApi() {
        // Like the path in BindRelationshipApi, this one starts with a slash; the other request
        // paths here do not.
        return "/app-buried-cpoint/save";
    }


    /**
     * Each setter stores its value and returns this.
     */
    public AppBuriedCpointSave setAppUserId(String appUserId) {
        this.appUserId = appUserId;
        return this;
    }

    public AppBuriedCpointSave setBatchId(int batchId) {
        this.batchId = batchId;
        return this;
    }

    public AppBuriedCpointSave setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
        return this;
    }

    public AppBuriedCpointSave setEventField(String eventField) {
        this.eventField = eventField;
        return this;
    }

    public AppBuriedCpointSave setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    public AppBuriedCpointSave setProjectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    public AppBuriedCpointSave setProjectType(int projectType) {
        this.projectType = projectType;
        return this;
    }
}
