package app.image.loader;

import android.content.Context;
import android.net.Uri;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;

import com.koushikdutta.async.http.AsyncHttpRequest;

import com.koushikdutta.async.stream.InputStreamDataEmitter;

import java.io.IOException;
import java.io.InputStream;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.Loader;

import com.koushikdutta.async.DataEmitter;

public class AssetImageLoader extends LocalImageLoader {

    @Override
    public Future<DataEmitter> load(Ion engine, AsyncHttpRequest request, FutureCallback<Loader.LoaderEmitter> callback) {

        // Any other uri falls through to the null return below.
        if (request.getUri().getScheme() != null && request.getUri().toString().startsWith("file:///android_asset/")) {
            final ResultFuture future = new ResultFuture();

            engine.getHttpClient().getServer().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final InputStream is = openAssetStream(engine.getContext(), request.getUri().toString());

                        if (is == null) {
                            throw new Exception("Unable to load content stream");
                        }

                        // available() is the stream's count of bytes readable without blocking,
                        // and that count is passed on as the length.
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

    protected InputStream openAssetStream(Context context, final String uriString) throws IOException {
        final String assetPath = Uri.parse(uriString).getPath().replaceFirst("^/android_asset/", "");
        return context.getAssets().open(assetPath);
    }
}
