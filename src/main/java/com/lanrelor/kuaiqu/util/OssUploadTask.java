/*
 * Uploads a list of local files to an OSS bucket in order, in one loop on a single background
 * thread, and reports the outcome to a Handler. The first failure ends the loop, so later files
 * are skipped. Files already uploaded before a failure stay in the bucket.
 */
package com.lanrelor.kuaiqu.util;

import android.os.Handler;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.util.List;

/**
 * Uploads each local file to dir/<file name> on its own thread, then sends 2 to the handler, or
 * 3 as soon as one upload fails.
 */
public class OssUploadTask {
    private OSSClient ossClient;
    private String bucket;
    private String dir;
    private List<String> localPaths;
    private Handler handler;

    public OssUploadTask(OSSClient ossClient, String bucket, String dir, List<String> localPaths, Handler handler) {
        this.ossClient = ossClient;
        this.bucket = bucket;
        this.dir = dir;
        this.localPaths = localPaths;
        this.handler = handler;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String path : localPaths) {
                        // Keys keep only the file name. For example, a/x.jpg and b/x.jpg both map
                        // to the same key dir/x.jpg.
                        String key = dir + "/" + new File(path).getName();
                        ossClient.putObject(new PutObjectRequest(bucket, key, path));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is handled on the Handler's own thread, so the receiver can
                    // update views when that Handler is on the main looper.
                    handler.sendEmptyMessage(3);
                    return;
                }
                handler.sendEmptyMessage(2);
            }
        }).start();
    }
}
