/*
 * The outcome of writing a card, with a success flag, a message and a numeric code that defaults
 * to 0.
 */
package app.model;

public final class WriteCardResult {
    public boolean success;
    public String msg;
    public int code = 0;

    @Override
    public final String toString() {
        return "WriteCardResult{success=" + this.success + ", msg='" + this.msg + "', code=" + this.code + '}';
    }
}
