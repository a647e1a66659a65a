package app.image.loader;

import com.koushikdutta.async.future.SimpleFuture;

import com.koushikdutta.async.DataEmitter;

/**
 * Settable DataEmitter future shared by the asset and content loaders.
 */
final class ResultFuture extends SimpleFuture<DataEmitter> {
}
