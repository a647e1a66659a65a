package app.image.loader;

/**
 * Base of the loaders that read local streams (files, assets, content); declines like BaseImageLoader
 * until a subclass handles its scheme.
 */
public class LocalImageLoader extends BaseImageLoader {
}
