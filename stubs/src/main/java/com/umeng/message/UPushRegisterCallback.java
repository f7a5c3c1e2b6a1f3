// Stand-in for Umeng push's UPushRegisterCallback: the answer to PushAgent.register.
package com.umeng.message;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
