package app.net;

import common.ResponseCallback;

import progress.ProgressUpdate;

import response.HttpResult;

import delivery.ResultDelivery;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL on its own thread. Progress and the final result are posted back through a
 * handler.
 */
public final class HttpFetchTask extends Thread {

    public final String url;
    public final ResponseCallback callback;
    public final Handler handler;

    public HttpFetchTask(String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
        // The handler is tied to the main looper, so callbacks run on the UI thread whichever
        // thread builds the task.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // The code stays -1 if the request fails before a response code arrives. The bytes stay
        // null after any exception.
        int code = -1;
        byte[] bytes = null;
        Exception error = null;
        InputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            URL mURL = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            code = conn.getResponseCode();
            output = new ByteArrayOutputStream();
            byte[] buffers = new byte[1024*2];
            int len = 0;
            input = conn.getInputStream();
            // The total is -1 when the server sends no length, and it is passed to progress
            // updates as is.
            int  total = conn.getContentLength();
            while ((len = input.read(buffers)) != -1) {
                output.write(buffers, 0, len);
                // This is the cumulative count, not the chunk size. For example, three full
                // 2048-byte reads report 6144.
                int loaded = output.size();
                // Report download progress on the main thread
                handler.post(new ProgressUpdate(this, loaded, total));
            }
            bytes = output.toByteArray();
        } catch (Exception e) {
            error = e;
        } catch (Throwable t) {
            // Deliver an empty result before rethrowing non-exception errors
            handler.post(new ResultDelivery(this, new HttpResult(code, null, null)));
            throw t;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An Exception is carried inside the result instead of propagating, along with whatever
        // code was read.
        handler.post(new ResultDelivery(this, new HttpResult(code, bytes, error)));
    }

}
