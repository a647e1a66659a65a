package loading;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.ConnectCallback;
import futures.AsyncResult;
import futures.SettableResult;
import http.HttpRequest;
import http.HttpResponse;

/**
 * Stands in for AndroidAsync's AsyncHttpClient: runs a request through HttpURLConnection on a worker
 * thread, settles the returned result, then calls back.
 */
public class LoadClient {
    private final LoadServer server = new LoadServer();
    private final ExecutorService workers = Executors.newCachedThreadPool();

    public LoadServer getServer() {
        return server;
    }

    public AsyncResult<HttpResponse> execute(final HttpRequest request, final ConnectCallback callback) {
        final SettableResult<HttpResponse> result = new SettableResult<>();
        workers.execute(() -> {
            HttpResponse response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                connection.setRequestMethod(request.getMethod());
                for (Map.Entry<String, String> option : request.getOptions().entrySet()) {
                    connection.setRequestProperty(option.getKey(), option.getValue());
                }
                int code = connection.getResponseCode();
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), String.join(", ", header.getValue()));
                    }
                }
                HttpRequest last = new HttpRequest(Uri.parse(connection.getURL().toString()), request.getMethod(), request.getOptions());
                response = new HttpResponse(last, code, connection.getResponseMessage(), headers,
                        code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            } catch (IOException e) {
                result.setError(e);
                callback.onConnected(e, null);
                return;
            }
            result.setResult(response);
            callback.onConnected(null, response);
        });
        return result;
    }
}
