package app.call.view;

/**
 * Receives each key pressed on the in-call keypad.
 */
public interface DigitListener {

    /**
     * called with the pressed key's digit, * or #
     */
    void onDigit(String digit);
}
