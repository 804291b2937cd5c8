package response;

/**
 * code is -1 when no response arrived; body is null after any error.
 */
public final class HttpResult {
    public final int code;
    public final byte[] body;
    public final Exception error;

    public HttpResult(int code, byte[] body, Exception error) {
        this.code = code;
        this.body = body;
        this.error = error;
    }
}
