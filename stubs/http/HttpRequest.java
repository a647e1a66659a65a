package http;

import android.net.Uri;

/** Stands in for AndroidAsync's AsyncHttpRequest: a URI, a method and request headers. */
public class HttpRequest {
    private final Uri uri;
    private final String method;
    private final RequestOptions options;

    public HttpRequest(Uri uri, String method, RequestOptions options) {
        this.uri = uri;
        this.method = method;
        this.options = options;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMethod() {
        return method;
    }

    public RequestOptions getOptions() {
        return options;
    }
}
