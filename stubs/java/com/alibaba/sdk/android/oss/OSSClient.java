// Stand-in for Aliyun OSS OSSClient: an object store in the app's files folder (oss/<bucket>/<key>),
// with signed file:// URLs that resolve to the stored object.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient {
    private final File root;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        // endpoint and conf are never read; unlike the real client, which uploads to the endpoint,
        // this one keeps objects on the device.
        this.root = new File(context.getFilesDir(), "oss");
        this.credentialProvider = credentialProvider;
    }

    private File objectFile(String bucketName, String objectKey) {
        return new File(new File(root, bucketName), objectKey);
    }

    /** Copies the local file to the object; blocks until it is stored. */
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        InputStream in;
        try {
            in = new FileInputStream(request.getUploadFilePath());
        } catch (FileNotFoundException e) {
            throw new ClientException("cannot read " + request.getUploadFilePath(), e);
        }
        File target = objectFile(request.getBucketName(), request.getObjectKey());
        try {
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new ServiceException("cannot store " + request.getObjectKey(), e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return new PutObjectResult();
    }

    /** A URL of the object valid for expiration seconds; the object need not exist yet. */
    public String presignConstrainedObjectURL(String bucketName, String objectKey, long expiration)
            throws ClientException {
        long expires = System.currentTimeMillis() / 1000 + expiration;
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentialProvider.getAccessKeySecret().getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal((expires + "\n/" + bucketName + "/" + objectKey).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            signature = hex.toString();
        } catch (Exception e) {
            throw new ClientException("cannot sign " + objectKey, e);
        }
        return Uri.fromFile(objectFile(bucketName, objectKey)).toString()
                + "?Expires=" + expires + "&Signature=" + signature;
    }
}
