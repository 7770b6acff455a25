package com.galbetia.magiccollection.action;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galbetia.magiccollection.oss.OssManager;

/**
 * OSS calls through the shared OssManager client.
 */
public interface OssAction {

    default OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // Returns the task so the caller can cancel the upload or wait for it. The result also
        // arrives through the callback.
        return OssManager.getInstance().asyncPutObject(request, callback);
    }

    /**
     * @param expire the expiry as epoch milliseconds, or a lifetime in milliseconds
     */
    default String presignConstrainedObjectURL(String bucketName, String objectKey, long expire) throws ClientException {
        // Throws ClientException when the URL cannot be signed.
        return OssManager.getInstance().presignConstrainedObjectURL(bucketName, objectKey, expire);
    }

    /**
     * Asks the store synchronously; call off the main thread where possible.
     */
    default boolean doesObjectExist(String bucketName, String objectKey) throws ClientException, ServiceException {
        // ServiceException means the server answered with an error. ClientException means the
        // request failed on the client or network side.
        return OssManager.getInstance().doesObjectExist(bucketName, objectKey);
    }
}
