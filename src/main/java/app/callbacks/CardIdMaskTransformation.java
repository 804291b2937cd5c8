package app.callbacks;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the hex digits of a card ID field in upper case; the text itself keeps what was typed.
 */
public final class CardIdMaskTransformation extends ReplacementTransformationMethod {
    private static final char[] LOWER = {'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] UPPER = {'A', 'B', 'C', 'D', 'E', 'F'};

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
