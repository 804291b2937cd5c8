package progress;

import app.net.HttpFetchTask;

/**
 * Reports the bytes loaded so far to the task's callback.
 */
public final class ProgressUpdate implements Runnable {
    public final HttpFetchTask task;
    public final int loaded;
    public final int total;

    public ProgressUpdate(HttpFetchTask task, int loaded, int total) {
        this.task = task;
        this.loaded = loaded;
        this.total = total;
    }

    @Override
    public void run() {
        task.callback.onProgress(loaded, total);
    }
}
