// Stand-in for Umeng one-click login's UMTokenResultListener: JSON answers of getLoginToken.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
