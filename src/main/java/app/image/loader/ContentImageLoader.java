/*
 * Opens content-scheme uris through the app's ContentResolver for the Ion image engine. The work
 * runs on the engine's async server thread. The opened stream is wrapped in an emitter, set on the
 * returned ResultFuture and then handed to the callback, and any exception fails both.
 */
package app.image.loader;

import android.net.Uri;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;

import com.koushikdutta.async.http.AsyncHttpRequest;

import com.koushikdutta.async.stream.InputStreamDataEmitter;

import java.io.InputStream;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.Loader;

import com.koushikdutta.async.DataEmitter;

public class ContentImageLoader extends LocalImageLoader {

    @Override
    public Future<DataEmitter> load(Ion engine, AsyncHttpRequest request, FutureCallback<Loader.LoaderEmitter> callback) {

        // The prefix test also accepts any scheme that merely begins with content, and all others
        // return null.
        if (request.getUri().getScheme() != null && request.getUri().getScheme().startsWith("content")) {
            final ResultFuture future = new ResultFuture();

            engine.getHttpClient().getServer().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request's uri is parsed again as an android.net.Uri, the type the
                        // resolver takes.
                        final InputStream is =
                                engine.getContext().getContentResolver().openInputStream(Uri.parse(request.getUri().toString()));

                        // A null stream is turned into an exception so it takes the same failure
                        // path as a thrown one.
                        if (is == null) {
                            throw new Exception("Unable to load content stream");
                        }

                        final int length = is.available();

                        final InputStreamDataEmitter source = new InputStreamDataEmitter(engine.getHttpClient().getServer(), is);

                        future.setComplete(source);
                        callback.onCompleted(null, new Loader.LoaderEmitter(
                                source,
                                length,
                                ResponseServedFrom.LOADED_FROM_CACHE,
                                null,
                                null));
                    } catch (final Exception e) {
                        future.setComplete(e);
                        callback.onCompleted(e, null);
                    }
                }
            });

            return future;
        }

        return null;
    }
}
