package app.image.loader;

import futures.SettableResult;

import streams.DataSource;

/**
 * Settable DataSource future shared by the asset and content loaders.
 */
final class ResultFuture extends SettableResult<DataSource> {
}
