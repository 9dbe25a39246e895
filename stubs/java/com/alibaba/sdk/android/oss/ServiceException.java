// Stand-in for Aliyun OSS ServiceException: the store could not keep the object.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
