package app.call.view;

/**
 * Receives the id of each call control the user taps.
 */
public interface CallControlListener {

    /**
     * called each time a call control is tapped
     * @param id the control's view id
     */
    void onControlClick(int id);
}
