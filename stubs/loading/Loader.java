package loading;

import android.content.Context;

import futures.AsyncResult;
import futures.ResultCallback;
import http.HttpRequest;
import streams.DataSource;

/** Stands in for Ion's Loader: one handler of URIs; null from load means "not mine". */
public interface Loader {

    AsyncResult<HttpRequest> prepareRequest(Context context, LoadEngine engine, HttpRequest request);

    AsyncResult<DataSource> load(LoadEngine engine, HttpRequest request, ResultCallback<LoadResult> callback);

    /** Stands in for Ion's Loader.LoaderEmitter: what a load found. */
    class LoadResult {
        public final DataSource source;
        public final long length;
        public final LoadedFrom loadedFrom;
        public final ResponseInfo info;
        public final HttpRequest request;

        public LoadResult(DataSource source, long length, LoadedFrom loadedFrom, ResponseInfo info, HttpRequest request) {
            this.source = source;
            this.length = length;
            this.loadedFrom = loadedFrom;
            this.info = info;
            this.request = request;
        }
    }
}
