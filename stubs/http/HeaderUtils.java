package http;

import java.util.Map;

/** Stands in for AndroidAsync's HttpUtil: the Content-Length of headers, -1 when absent or not a number. */
public final class HeaderUtils {

    public static long contentLength(Map<String, String> headers) {
        try {
            return Long.parseLong(headers.get("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
