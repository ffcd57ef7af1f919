/*
 * Receives one value of type T through accept.
 */
package functional;

public interface Callback<T> {
    void accept(T value);
}
