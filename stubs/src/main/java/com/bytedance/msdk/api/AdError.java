// Stand-in for the GroMore ad SDK's (ByteDance msdk) AdError: why a load or show failed.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
    // The stand-in mediates no other network, so these repeat code and message.
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = thirdSdkErrorCode = code;
        this.message = thirdSdkErrorMessage = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
