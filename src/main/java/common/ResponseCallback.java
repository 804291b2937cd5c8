package common;

import response.HttpResult;

/**
 * Receives an HttpFetchTask's progress and result on the UI thread.
 */
public interface ResponseCallback {
    void onResponse(HttpResult result);

    default void onProgress(int loaded, int total) {
    }
}
