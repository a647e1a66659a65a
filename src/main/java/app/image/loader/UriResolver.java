package app.image.loader;

import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;

/**
 * Builds an AsyncHttpRequest for a uri, scheme and options.
 */
public interface UriResolver {
    /**
     * creates a request for the given uri
     */
    AsyncHttpRequest resolve(Uri uri, String scheme, Headers requestOptions);
}
