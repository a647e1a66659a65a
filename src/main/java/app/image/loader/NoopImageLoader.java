/*
 * Adds nothing to BaseImageLoader, so resolve and load both return null.
 */
package app.image.loader;

public class NoopImageLoader extends BaseImageLoader {
}
