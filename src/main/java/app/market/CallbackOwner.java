package app.market;

/**
 * Owner of an {@link EmptyCallback}; the callback calls nothing on it.
 */
public interface CallbackOwner {
}
