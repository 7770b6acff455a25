/*
 * Sends one tracking record to the server away from the calling thread and logs the outcome;
 * nothing is returned to the caller and nothing is retried.
 */
package com.galbetia.magiccollection.plugIn;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.model.ResponseClass;
import com.hjq.http.request.PostRequest;
import com.galbetia.magiccollection.http.api.AppBuriedCpointSave;
import com.galbetia.magiccollection.manager.ThreadPoolManager;

import timber.log.Timber;

public class BuriedPointPlugin {

    public static void onStop(LifecycleOwner owner, AppBuriedCpointSave save) {
        ThreadPoolManager.getInstance().execute(() -> {
            PostRequest postRequest = EasyHttp.post(owner);
            try {
                // execute runs the request synchronously on the pool thread, and the empty
                // anonymous ResponseClass subclass is how the Object response type is passed in.
                Timber.e("上传成功：%s", postRequest.api(save).execute(new ResponseClass<Object>() {
                }).toString());
            } catch (Exception e) {
                Timber.e("上传失败：%s", e.getMessage());
            }
        });

    }
}
