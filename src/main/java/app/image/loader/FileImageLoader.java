package app.image.loader;

import futures.AsyncResult;
import futures.ResultCallback;
import futures.SettableResult;

import http.HttpRequest;

import java.io.File;
import java.net.URI;

import loading.LoadEngine;
import loading.LoadedFrom;
import loading.Loader;

import streams.DataSource;
import streams.FileDataSource;

public class FileImageLoader extends LocalImageLoader {

    @Override
    public AsyncResult<DataSource> load(final LoadEngine engine, final HttpRequest httpRequest, final ResultCallback<Loader.LoadResult> callback) {
        final HttpRequest request = httpRequest;

        if (request.getUri().getScheme() != null && request.getUri().getScheme().startsWith("file")) {
            final FileFetcher fetcher = new FileFetcher();

            engine.getClient().getServer().post(new Runnable() {
                @Override
                public void run() {
                    // An exception here (a uri that is no plain file path, say) fails both the
                    // fetcher and the callback.
                    try {
                        final File file = new File(URI.create(request.getUri().toString()));
                        FileDataSource source = new FileDataSource(engine.getClient().getServer(), file);

                        fetcher.setResult(source);
                        callback.onResult(null, new Loader.LoadResult(
                                source,
                                (int)file.length(),
                                LoadedFrom.LOADED_FROM_CACHE,
                                null,
                                request));
                    } catch (final Exception e) {
                        fetcher.setError(e);
                        callback.onResult(e, null);
                    }


                }
            });

            return fetcher;
        }

        return null;
    }

    private final static class FileFetcher extends SettableResult<DataSource> {
    }
}
