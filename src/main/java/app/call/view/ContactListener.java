package app.call.view;

/**
 * Receives a contact string once a contact lookup succeeds.
 */
public interface ContactListener {

    /**
     * called with the contact that was found
     */
    void onContactFound(String contact);
}
