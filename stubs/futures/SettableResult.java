package futures;

import java.util.concurrent.CompletableFuture;

/** Stands in for AndroidAsync's SimpleFuture: a result settled by hand, kept in a CompletableFuture. */
public class SettableResult<T> extends CompletableFuture<T> implements AsyncResult<T> {

    public boolean setResult(T result) {
        return complete(result);
    }

    public boolean setError(Exception e) {
        return completeExceptionally(e);
    }
}
