package http;

import java.io.InputStream;
import java.util.Map;

import streams.DataSource;

/** Stands in for AndroidAsync's AsyncHttpResponse: status, headers (names in any case) and body. */
public class HttpResponse implements DataSource {
    private final HttpRequest request;
    private final int code;
    private final String message;
    private final Map<String, String> headers;
    private final InputStream body;

    public HttpResponse(HttpRequest request, int code, String message, Map<String, String> headers, InputStream body) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Map<String, String> headers() {
        return headers;
    }

    @Override
    public InputStream getInputStream() {
        return body;
    }
}
