/*
 * Loads file-scheme uris from disk for the Ion image engine. On the engine's async server thread
 * it builds a File from the uri and wraps it in a FileDataEmitter. It then completes the returned
 * FileFetcher and calls back with the emitter and the file's size, and errors go to both instead.
 */
package app.image.loader;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.future.SimpleFuture;

import com.koushikdutta.async.http.AsyncHttpRequest;

import java.io.File;
import java.net.URI;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.Loader;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.FileDataEmitter;

public class FileImageLoader extends LocalImageLoader {

    @Override
    public Future<DataEmitter> load(final Ion engine, final AsyncHttpRequest request, final FutureCallback<Loader.LoaderEmitter> callback) {

        if (request.getUri().getScheme() != null && request.getUri().getScheme().startsWith("file")) {
            final FileFetcher fetcher = new FileFetcher();

            engine.getHttpClient().getServer().post(new Runnable() {
                @Override
                public void run() {
                    // An exception here (a uri that is no plain file path, say) fails both the
                    // fetcher and the callback.
                    try {
                        final File file = new File(URI.create(request.getUri().toString()));
                        FileDataEmitter source = new FileDataEmitter(engine.getHttpClient().getServer(), file);

                        fetcher.setComplete(source);
                        // File.length() is 0 for a missing file, and the int cast wraps sizes
                        // above Integer.MAX_VALUE. Unlike the asset and content loaders, this one
                        // passes the request itself along.
                        callback.onCompleted(null, new Loader.LoaderEmitter(
                                source,
                                (int)file.length(),
                                ResponseServedFrom.LOADED_FROM_CACHE,
                                null,
                                request));
                    } catch (final Exception e) {
                        fetcher.setComplete(e);
                        callback.onCompleted(e, null);
                    }


                }
            });

            return fetcher;
        }

        return null;
    }

    /**
     * A settable DataEmitter future with no members of its own.
     */
    private final static class FileFetcher extends SimpleFuture<DataEmitter> {
    }
}
