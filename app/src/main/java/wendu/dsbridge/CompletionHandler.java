package wendu.dsbridge;

/**
 * Answer channel of an asynchronous bridge method: the value goes back to the page's callback.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);

    /**
     * Ends the call; the page's callback runs with null and is then dropped.
     */
    void complete();

    /**
     * Sends a value to the page's callback but keeps that callback for more values.
     */
    void setProgressData(T value);
}
