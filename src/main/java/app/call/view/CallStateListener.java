package app.call.view;

/**
 * Receives every call state change as a raw integer.
 */
public interface CallStateListener {

    /**
     * this is called each time a call's state is updated.
     * @param state the new state
     */
    void onCallState(int state);
}
