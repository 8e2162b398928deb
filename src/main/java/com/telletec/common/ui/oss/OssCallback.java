/*
 * Reports a result: onSuccess receives an object key string, and onFailure carries no details.
 */
package com.telletec.common.ui.oss;

public interface OssCallback {
    void onSuccess(String objectKey);
    void onFailure();
}
