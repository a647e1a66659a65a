package loading;

import java.util.Map;

/** Stands in for Ion's HeadersResponse: an HTTP status line and headers. */
public class ResponseInfo {
    private final int code;
    private final String message;
    private final Map<String, String> headers;

    public ResponseInfo(int code, String message, Map<String, String> headers) {
        this.code = code;
        this.message = message;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
