// Stand-in for Aliyun OSS OSSCredentialProvider: gives the secret that signs URLs.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {

    String getAccessKeySecret();
}
