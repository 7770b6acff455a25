/*
 * Builds one shared OSS client for the app, plus helpers that make upload requests and
 * slash-joined object keys. getOssClient creates the client lazily with double-checked locking on
 * the class, reading the endpoint and credentials from AppConfig. Later calls return that same
 * instance and ignore the context they pass. createPutObjectRequest targets the configured bucket,
 * and createObjectKey can build the key it takes.
 */
package com.galbetia.magiccollection.manager;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.galbetia.magiccollection.other.AppConfig;

import java.io.File;
import java.net.URI;
import java.util.Collections;

public class OssManager {
    /**
     * Marked volatile so a thread that reads it as non-null outside the lock also sees a fully
     * built client.
     */
    private static volatile OSSClient INSTANCE;

    public static OSSClient getOssClient(Context context) {
        if (INSTANCE == null) {
            synchronized (OssManager.class) {
                if (INSTANCE == null) {
                    // The endpoint host is no OSS domain (an IP here), so requests go path style:
                    // /bucket/key on that host.
                    ClientConfiguration conf = new ClientConfiguration();
                    // Only the host part of the endpoint URI is listed, so a scheme or port in the
                    // endpoint string does not reach this setting.
                    conf.setCustomCnameExcludeList(Collections.singletonList(URI.create(AppConfig.getOssEndpoint()).getHost()));
                    conf.setPathStyleAccessEnable(true);
                    // Uses the application context, so the long-lived singleton does not hold on
                    // to the calling Activity.
                    INSTANCE = new OSSClient(
                            context.getApplicationContext(),
                            AppConfig.getOssEndpoint(),
                            new OSSStsTokenCredentialProvider(
                                    AppConfig.getOssAccessKeyId(),
                                    AppConfig.getOssAccessKeySecret(), ""), conf);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 创建Put请求实例
     *
     * @param objectKey      OSS上该文件的key
     * @param uploadFilePath 要上传的文件的绝对路径
     */
    public static PutObjectRequest createPutObjectRequest(String objectKey, String uploadFilePath) {
        return new PutObjectRequest(AppConfig.getOssBucketName(), objectKey, uploadFilePath);
    }

    /**
     * 用路径分隔符拼接字符串，末尾追加分隔符
     *
     * @param strings 要拼接的字符串
     */
    public static String createObjectKey(String... strings) {
        // A null array gives an empty key with no separator, while an empty array gives just one
        // separator.
        if (strings == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String string : strings) {
            // The first part gets no leading separator. For example, ("a", "b") builds "a/b/"
            // wherever File.separator is "/". A null part is appended as the text "null".
            if (index == 0) {
                index++;
                builder.append(string);
                continue;
            }
            builder.append(File.separator).append(string);
        }
        return builder.append(File.separator).toString();
    }
}
