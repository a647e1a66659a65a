package app.image.loader;

import android.content.Context;

import futures.AsyncResult;
import futures.ResultCallback;

import http.HttpRequest;

import loading.LoadEngine;
import loading.Loader;

import streams.DataSource;

/**
 * Default loader that handles nothing; subclasses override what they support.
 */
public class BaseImageLoader implements Loader {

    /**
     * Returning null leaves the request unchanged by this loader.
     */
    @Override
    public AsyncResult<HttpRequest> prepareRequest(Context context, LoadEngine engine, HttpRequest request) {
        return null;
    }

    @Override
    public AsyncResult<DataSource> load(LoadEngine engine, HttpRequest request, ResultCallback<LoadResult> callback) {
        return null;
    }
}
