package app.callbacks;

/**
 * A list that can redraw its rows without reloading them.
 */
public interface Refreshable {
    void refresh();
}
