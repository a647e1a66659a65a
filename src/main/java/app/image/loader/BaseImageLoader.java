/*
 * Gives the image engine a loader whose resolve and load both return null. HttpImageLoader
 * overrides load only, and FallbackImageLoader and NoopImageLoader override nothing.
 */
package app.image.loader;

import android.content.Context;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;

import com.koushikdutta.async.http.AsyncHttpRequest;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.loader.SimpleLoader;

import com.koushikdutta.async.DataEmitter;

/**
 * Default loader that handles nothing; subclasses override what they support.
 */
public class BaseImageLoader extends SimpleLoader {

    /**
     * Subclasses that don't override this offer no resolved request for any uri.
     */
    @Override
    public Future<AsyncHttpRequest> resolve(Context context, Ion engine, AsyncHttpRequest request) {
        return null;
    }

    @Override
    public Future<DataEmitter> load(Ion engine, AsyncHttpRequest request, FutureCallback<LoaderEmitter> callback) {
        return null;
    }
}
