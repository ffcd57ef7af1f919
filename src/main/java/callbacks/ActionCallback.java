package callbacks;

/**
 * An action that can be posted to a handler.
 */
public interface ActionCallback extends Runnable {
    void Invoke();

    @Override
    default void run() {
        // run delegates to Invoke, so the action can be posted to a Handler as a Runnable.
        Invoke();
    }
}
