// Stand-in for Aliyun OSS OSSPlainTextAKSKCredentialProvider: an access key pair given in plain text.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {
    /**
     * This key is kept but never read; the real provider's key ID goes into signed requests.
     */
    private final String accessKeyId;
    private final String accessKeySecret;

    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
