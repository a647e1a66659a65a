package app.image.loader;

import android.text.TextUtils;

import callbacks.ConnectCallback;

import futures.AsyncResult;
import futures.ResultCallback;

import http.HeaderUtils;
import http.HttpRequest;
import http.HttpResponse;

import loading.LoadEngine;
import loading.LoadedFrom;
import loading.Loader;
import loading.ResponseInfo;

import streams.DataSource;

/**
 * Loads http uris through the engine's client.
 */
public class HttpImageLoader extends BaseImageLoader {
    @Override
    public AsyncResult<DataSource> load(final LoadEngine engine, final HttpRequest httpRequest, final ResultCallback<Loader.LoadResult> callback) {
        final HttpRequest request = httpRequest;

        // The "http" prefix test also matches https.
        if (request.getUri().getScheme() != null && request.getUri().getScheme().startsWith("http")) {
            // The client's future is cast through a raw type to fit the DataSource return type.
            return (AsyncResult<DataSource>) (AsyncResult) engine.getClient().execute(request, new ConnectCallback() {
                @Override
                public void onConnected(final Exception e, final HttpResponse response) {
                    LoadedFrom loadedFrom = LoadedFrom.LOADED_FROM_NETWORK;

                    // These stay at -1 or null when there is no response, and e is still passed
                    // through.
                    long age =-1;
                    HttpRequest contentRequest = null;
                    ResponseInfo header = null;

                    if (response != null) {
                        contentRequest = response.getRequest();
                        header = new ResponseInfo(
                                response.code(),
                                response.message(),
                                response.headers());

                        // The value passed on as the length comes from HeaderUtils.contentLength
                        // on the response headers.
                        age = HeaderUtils.contentLength(header.getHeaders());

                        final String server = response.headers().get("X-Served-From");
                        // X-Served-From set to "cache" or "conditional-cache" overrides the
                        // network default. Any other value keeps the network default.
                        if (TextUtils.equals(server, "cache")) {
                            loadedFrom = LoadedFrom.LOADED_FROM_CACHE;
                        } else if (TextUtils.equals(server, "conditional-cache")) {
                            loadedFrom = LoadedFrom.LOADED_FROM_CONDITIONAL_CACHE;
                        }
                    }
                    callback.onResult(e, new Loader.LoadResult(
                            response,
                            age,
                            loadedFrom,
                            header,
                            contentRequest));
                }
            });
        }

        return null;
    }
}
