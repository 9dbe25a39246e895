// Stand-in for Aliyun OSS PutObjectResult: returned when an object was stored.
package com.alibaba.sdk.android.oss.model;

/**
 * Empty here, while Aliyun's PutObjectResult also carries the stored object's ETag.
 */
public class PutObjectResult {
}
