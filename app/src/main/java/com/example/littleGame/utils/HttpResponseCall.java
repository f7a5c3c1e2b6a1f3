package com.example.littleGame.utils;

/** Result of an HttpUtils.post: the response body text, or the failure. */
public interface HttpResponseCall {
    /**
     * response is the body text read by HttpUtils.post.
     */
    void onResponse(Object response);
    void onError(Exception e);
}
