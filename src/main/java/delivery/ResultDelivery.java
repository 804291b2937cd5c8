package delivery;

import app.net.HttpFetchTask;

import response.HttpResult;

/**
 * Hands the finished result to the task's callback.
 */
public final class ResultDelivery implements Runnable {
    public final HttpFetchTask task;
    public final HttpResult result;

    public ResultDelivery(HttpFetchTask task, HttpResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onResponse(result);
    }
}
