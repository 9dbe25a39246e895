/*
 * Wraps an OSS client held in a lazily created shared instance. initOss must run before
 * getSignedUrl or startUpload, because both use the client field it assigns. getSignedUrl builds a
 * presigned download link for an object in a fixed bucket, startUpload hands a list of files to an
 * upload task, and uploadInBackground copies files on a worker thread and reports the result to a
 * Handler as message 0 or 1.
 */
package com.lanrelor.kuaiqu.util;

import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import java.util.List;

public class OssUploader {
    private OSSClient ossClient;
    public static OssUploader instance;

    /**
     * Returns the same instance once created; a fresh instance has no client until initOss is
     * called.
     */
    public static OssUploader getInstance() {
        if(instance == null) {
            instance =  new OssUploader();
        }
        return instance;
    }

    public String getSignedUrl(String imageDir, String fileName){
        String url = null;
        String downloadUrl = null;

        // 构造待下载的对象
        String bucketName = "car-wash";
        // The object key joins directory and file name with a slash: avatars and a.jpg give
        // avatars/a.jpg.
        String key = imageDir + "/" +fileName;
        // 设置签名URL过期时间为100年
        long expiration = 1000L * 3600L * 24L * 365L * 100L;

        try {
            url = ossClient.presignConstrainedObjectURL(bucketName, key, expiration);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        // After a ClientException the trace is printed and url stays null, so the method returns
        // null.
        if (url != null ) {
            downloadUrl = url.toString();
        }
        return downloadUrl;
    }

    public void startUpload(String imageDir,List<String> list, Handler handler){
        // The task receives the client as it is now, so calling this before initOss hands it null.
        new OssUploadTask(ossClient,"car-wash",imageDir,list,handler).start();
    }

    public void uploadInBackground(final List<String> localPaths,
                                   final List<String> remotePaths,
                                   final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Paths are paired by index, so remotePaths needs at least as many entries as
                    // localPaths; any exception, including an index error, stops at that file and
                    // sends 1.
                    for (int i = 0; i < localPaths.size(); i++) {
                        FileUtil.copyFile(localPaths.get(i),remotePaths.get(i));
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                // Message 0 is sent only after every copy returned without throwing.
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    public void initOss() {
        // 明文设置secret的方式建议只在测试时使用
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        // 初始化OSSClient
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The client uses the application context rather than an activity context.
        ossClient = new OSSClient(App.getInstance().getApplicationContext(), "oss-cn-beijing.aliyuncs.com", credentialProvider, conf);
    }
}
