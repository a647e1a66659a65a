/*
 * Fetches http and https uris through the engine's async HTTP client for the Ion image engine and
 * returns the client's own future. When the connection completes, the callback receives the error,
 * if any, and a LoaderEmitter. That emitter is built from the response, its headers, its reported
 * content length and where the client says it was served from.
 */
package app.image.loader;

import android.text.TextUtils;

import com.koushikdutta.async.http.callback.HttpConnectCallback;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;

import com.koushikdutta.async.http.HttpUtil;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.AsyncHttpResponse;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.Loader;
import com.koushikdutta.ion.HeadersResponse;

import com.koushikdutta.async.DataEmitter;

/**
 * Loads http uris through the engine's client.
 */
public class HttpImageLoader extends BaseImageLoader {
    @Override
    public Future<DataEmitter> load(final Ion engine, final AsyncHttpRequest request, final FutureCallback<Loader.LoaderEmitter> callback) {

        // startsWith("http") covers https too, and other schemes skip to the null return.
        if (request.getUri().getScheme() != null && request.getUri().getScheme().startsWith("http")) {
            // The client's future is cast through a raw type to fit the DataEmitter return type.
            return (Future<DataEmitter>) (Future) engine.getHttpClient().execute(request, new HttpConnectCallback() {
                @Override
                public void onConnectCompleted(final Exception e, final AsyncHttpResponse response) {
                    ResponseServedFrom loadedFrom = ResponseServedFrom.LOADED_FROM_NETWORK;

                    // These defaults survive when response is null, so a failed connect still
                    // passes a LoaderEmitter with a null response, length -1, no headers and no
                    // request.
                    long length =-1;
                    AsyncHttpRequest contentRequest = null;
                    HeadersResponse header = null;

                    if (response != null) {
                        contentRequest = response.getRequest();
                        header = new HeadersResponse(
                                response.code(),
                                response.message(),
                                response.headers());

                        // The value passed on as the length comes from HttpUtil.contentLength
                        // on the response headers.
                        length = HttpUtil.contentLength(header.getHeaders());

                        // An X-Served-From value of cache or conditional-cache changes the source.
                        // A missing header compares unequal through TextUtils.equals and leaves
                        // LOADED_FROM_NETWORK.
                        final String server = response.headers().get("X-Served-From");
                        if (TextUtils.equals(server, "cache")) {
                            loadedFrom = ResponseServedFrom.LOADED_FROM_CACHE;
                        } else if (TextUtils.equals(server, "conditional-cache")) {
                            loadedFrom = ResponseServedFrom.LOADED_FROM_CONDITIONAL_CACHE;
                        }
                    }
                    // e and the emitter go out together, so the callback has to check e itself.
                    callback.onCompleted(e, new Loader.LoaderEmitter(
                            response,
                            length,
                            loadedFrom,
                            header,
                            contentRequest));
                }
            });
        }

        return null;
    }
}
