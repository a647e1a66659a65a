/*
 * Inherits BaseImageLoader unchanged, so resolve and load return null.
 */
package app.image.loader;

public class FallbackImageLoader extends BaseImageLoader {
}
