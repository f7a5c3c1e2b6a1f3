package wendu.dsbridge;

/**
 * Receives what a page handler called by {@link DWebView#callHandler} returns.
 */
public interface OnReturnValue<T> {
    /**
     * Runs on the main thread, once per value the page sends back.
     */
    void onValue(T retValue);
}
