/**
 * Callback for the result of an operation.
 */
interface ResultCallback
{
    /**
     * Called when the operation begins.
     */
    void onStart();
    
    /**
     * Called when the result is ready to be attached.
     */
    void onAttach();
    
    /** Called on error with the exception that occurred. */
    void onError(Exception error);
}
