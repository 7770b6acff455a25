package com.galbetia.magiccollection.oss;

import android.app.Application;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * The app's OSS entry: uploads, existence checks and signed URLs on the shared client of
 * {@link com.galbetia.magiccollection.manager.OssManager}. Set up after privacy consent.
 */
public class OssManager {

    private static final OssManager INSTANCE = new OssManager();

    /**
     * Null until initOSSClient has run; every call before that throws NullPointerException.
     */
    private OSSClient mOssClient;

    public static OssManager getInstance() {
        return INSTANCE;
    }

    /**
     * May run more than once; the client is created only the first time.
     */
    public void initOSSClient(Application application) {
        mOssClient = com.galbetia.magiccollection.manager.OssManager.getOssClient(application);
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // The upload runs in the background; the result comes through the callback, and the
        // returned task can cancel it.
        return mOssClient.asyncPutObject(request, callback);
    }

    /**
     * Signed GET URL of an object. Callers give the expiry either as an epoch time in milliseconds
     * (a value after now) or as a lifetime in milliseconds; the SDK takes seconds from now.
     */
    public String presignConstrainedObjectURL(String bucketName, String objectKey, long expire) throws ClientException {
        long now = System.currentTimeMillis();
        // E.g. now + 3,600,000 is read as an epoch time and gives a lifetime of 3,600,000 ms;
        // 600,000 is below now and counts as a lifetime of 10 minutes.
        long lifetime = expire > now ? expire - now : expire;
        // Integer division drops partial seconds: 1,500 ms becomes 1 s.
        return mOssClient.presignConstrainedObjectURL(bucketName, objectKey, lifetime / 1000);
    }

    public boolean doesObjectExist(String bucketName, String objectKey) throws ClientException, ServiceException {
        // A network round trip on the calling thread.
        return mOssClient.doesObjectExist(bucketName, objectKey);
    }

    /**
     * Joins the parts with "/" and ends with "/", e.g. ("app", "xlog") gives "app/xlog/".
     */
    public static String createObjectKey(String... parts) {
        return com.galbetia.magiccollection.manager.OssManager.createObjectKey(parts);
    }
}
