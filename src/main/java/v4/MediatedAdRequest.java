package v4;

/**
 * A request a mediated network made for an ad unit.
 */
public interface MediatedAdRequest {
    boolean isCompleted();
}
