package app.image.loader;

import android.net.Uri;

import futures.AsyncResult;
import futures.ResultCallback;

import http.HttpRequest;

import inputs.InputStreamDataSource;

import java.io.InputStream;

import loading.LoadEngine;
import loading.LoadedFrom;
import loading.Loader;

import streams.DataSource;

public class ContentImageLoader extends LocalImageLoader {

    @Override
    public AsyncResult<DataSource> load(LoadEngine engine, HttpRequest httpRequest, ResultCallback<Loader.LoadResult> callback) {
        final HttpRequest request = httpRequest;

        // Any scheme starting with "content" is accepted. A null scheme returns null without
        // scheduling work.
        if (request.getUri().getScheme() != null && request.getUri().getScheme().startsWith("content")) {
            final ResultFuture future = new ResultFuture();

            engine.getClient().getServer().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The uri is reparsed from its string form for the ContentResolver.
                        final InputStream is =
                                engine.getContext().getContentResolver().openInputStream(Uri.parse(request.getUri().toString()));

                        // openInputStream can return null. That case is reported as an error
                        // instead of an empty source.
                        if (is == null) {
                            throw new Exception("Unable to load content stream");
                        }

                        // available() only estimates the length of the stream.
                        final int length = is.available();

                        final InputStreamDataSource source = new InputStreamDataSource(engine.getClient().getServer(), is);

                        // The future is set first, then the callback. Errors go to both in the
                        // same order.
                        future.setResult(source);
                        callback.onResult(null, new Loader.LoadResult(
                                source,
                                length,
                                LoadedFrom.LOADED_FROM_CACHE,
                                null,
                                null));
                    } catch (final Exception e) {
                        future.setError(e);
                        callback.onResult(e, null);
                    }
                }
            });

            return future;
        }

        return null;
    }
}
