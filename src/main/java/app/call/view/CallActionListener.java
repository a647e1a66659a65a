package app.call.view;

/**
 * Callbacks for rejecting or answering a call from the view.
 */
public interface CallActionListener {

    /**
     * called when a call is rejected
     */
    void onReject();

    /**
     * called when a call is answered
     */
    void  onAnswer();
}
