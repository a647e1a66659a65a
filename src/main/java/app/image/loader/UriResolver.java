package app.image.loader;

import android.net.Uri;

import http.HttpRequest;
import http.RequestOptions;

/**
 * Builds an HttpRequest for a uri, scheme and options.
 */
public interface UriResolver {
    /**
     * creates a request for the given uri
     */
    HttpRequest resolve(Uri uri, String scheme, RequestOptions requestOptions);
}
