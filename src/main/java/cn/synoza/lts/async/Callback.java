package cn.synoza.lts.async;

/**
 * A callback interface that the user can implement to allow code to execute when the request is complete.
 */
public interface Callback {

    /**
     * A callback method the user can implement to provide asynchronous handling of request completion.
     *
     * @param result the result of the send operation, with members like statusCode, message and error infos.
     */
    void onCompletion(Result result);
}
