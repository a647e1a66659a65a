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
                    // Nothing in run() is caught, so an exception here reaches neither the fetcher
                    // nor the callback.
                    final File file = new File(URI.create(request.getUri().toString()));
                    FileDataSource source = new FileDataSource(engine.getClient().getServer(), file);

                    fetcher.setResult(source);
                    callback.onResult(null, new Loader.LoadResult(
                            source,
                            (int)file.length(),
                            LoadedFrom.LOADED_FROM_CACHE,
                            null,
                            request));


                }
            });

            return fetcher;
        }

        return null;
    }

    private final static class FileFetcher extends SettableResult<DataSource> {
    }
}
