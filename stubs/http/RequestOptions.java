package http;

import java.util.TreeMap;

/** Stands in for AndroidAsync's Headers as request options: request headers, names in any case. */
public class RequestOptions extends TreeMap<String, String> {
    public RequestOptions() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
