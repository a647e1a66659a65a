package app.image.loader;

import android.content.Context;
import android.net.Uri;

import futures.AsyncResult;
import futures.ResultCallback;

import http.HttpRequest;

import inputs.InputStreamDataSource;

import java.io.IOException;
import java.io.InputStream;

import loading.LoadEngine;
import loading.LoadedFrom;
import loading.Loader;

import streams.DataSource;

public class AssetImageLoader extends LocalImageLoader {

    @Override
    public AsyncResult<DataSource> load(LoadEngine engine, HttpRequest httpRequest, ResultCallback<Loader.LoadResult> callback) {
        final HttpRequest request = httpRequest;

        if (request.getUri().getScheme() != null && request.getUri().toString().startsWith("file:///android_asset/")) {
            final ResultFuture future = new ResultFuture();

            // Reading runs on the server's thread, and the future is returned before the read
            // completes.
            engine.getClient().getServer().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final InputStream is = openAssetStream(engine.getContext(), request.getUri().toString());

                        if (is == null) {
                            // A null stream is turned into an error, so both the future and the
                            // callback fail.
                            throw new Exception("Unable to load content stream");
                        }

                        // available() is only an estimate of the remaining bytes, not a guaranteed
                        // total size.
                        final int length = is.available();

                        final InputStreamDataSource source = new InputStreamDataSource(engine.getClient().getServer(), is);

                        // The future is completed before the callback, on both the success and the
                        // error path.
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

    protected InputStream openAssetStream(Context context, final String uriString) throws IOException {
        final String assetPath = Uri.parse(uriString).getPath().replaceFirst("^/android_asset/", "");
        return context.getAssets().open(assetPath);
    }
}
