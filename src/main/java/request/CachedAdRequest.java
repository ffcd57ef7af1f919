package request;

/**
 * A request held by the ad request cache.
 */
public interface CachedAdRequest {
    String getLabel();

    /**
     * Started and completed are separate states: a request can be started but not yet completed.
     */
    boolean isStarted();

    void start();

    boolean isCompleted();
}
