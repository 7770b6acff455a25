/*
 * Zips the Xlog log folder and uploads the archive to OSS from a background thread, one run at a
 * time. A single shared instance guards the runs with the isIng flag: zipAndUpload sets it, and a
 * failure in zipping or uploading clears it again. A successful upload leaves the flag set until
 * resetIsIng is called. After a successful upload the local zip and the log folder are deleted and
 * a presigned link to the object is written to the log.
 */
package com.galbetia.magiccollection.manager;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elvishew.xlog.XLog;
import com.kevin.xlog.XlogUtil;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.util.ZipUtil;
import com.zlw.main.recorderlib.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UploadLogManager implements SimpleDateFormatAction {

    /**
     * True while a zip-and-upload run is in progress, and after a successful one until resetIsIng;
     * while it is true, zipAndUpload returns at once.
     */
    public boolean isIng = false;

    private UploadLogManager() {
    }

    public void resetIsIng() {
        this.isIng = false;
    }

    /**
     * The holder-class idiom creates the instance on the first call, and class loading ensures
     * that it happens only once.
     */
    public static UploadLogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final UploadLogManager INSTANCE = new UploadLogManager();
    }

    public void zipAndUpload(Context context) {
        // Nothing happens without a context or when the log folder path is empty.
        if (context == null || XlogUtil.logFolderPath.isEmpty()) return;
        if (isIng) return;
        // Set before the worker thread starts, so a repeated call from the same thread returns
        // early instead of starting a second zip.
        isIng = true;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String zipFolderPath = XlogUtil.logFolderPath; // 需要压缩的目录路径
                    // The name comes from the current time, so each run produces a new archive and
                    // a new object name.
                    String zipFileName = formatTime(new Date()) + ".zip"; // ZIP文件名
                    String zipTargetPath = context.getExternalFilesDir("ZipLog").getAbsolutePath() + "/" + zipFileName; // ZIP文件输出路径
                    // 压缩目录
                    ZipUtil.zip(zipFolderPath, zipTargetPath);
                    String objectKey = OssManager.createObjectKey(AppConfig.getOssBucketPath(), "xlog", AccountManager.getMKUserId());
                    // The object path is the key prefix built from the bucket path, the xlog
                    // folder and the user id, followed directly by the zip name.
                    String objectName = objectKey+zipFileName;
                    PutObjectRequest putObjectRequest = new PutObjectRequest(AppConfig.getOssBucketName(), objectName, zipTargetPath);
                    ObjectMetadata objectMetadata = new ObjectMetadata();
                    objectMetadata.setContentType("application/zip");
                    putObjectRequest.setMetadata(objectMetadata);
                    // The upload runs asynchronously; this thread ends after queuing it, and the
                    // callbacks below report the result.
                    OssManager.getInstance().asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // 删除压缩文件和已上传的日志目录
                            FileUtils.deleteFile(zipTargetPath);
                            // The local zip and the whole log folder are removed only after a
                            // confirmed upload, so a failed upload keeps the logs for a later run.
                            FileUtils.deleteFolder(new File(zipFolderPath));
                            try {
                                // 10*365 gives 3650 days, which is 315,360,000,000 ms added to the
                                // current time as the link expiry; a ClientException while signing
                                // only prints a stack trace and leaves the flag as it is.
                                long expiredTime = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(10*365, TimeUnit.DAYS);
                                XLog.d(OssManager.getInstance().presignConstrainedObjectURL(AppConfig.getOssBucketName(),objectName, new Date(expiredTime).getTime()));
                            } catch (ClientException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            XLog.d((clientException != null ? clientException.getMessage() : null)+"\n"+(serviceException != null ? serviceException.getMessage() : null));
                            // A failed upload clears the flag so that a later call can try again;
                            // the zip file stays in ZipLog.
                            isIng = false;
                        }
                    });
                } catch (IOException e) {
                    XLog.d("压缩报错"+e.getMessage());
                    e.printStackTrace();
                    // When zipping fails, no upload is attempted and the flag is cleared as well.
                    isIng = false;
                }
            }
        };
        thread.start();
    }
}
