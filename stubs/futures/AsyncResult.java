package futures;

import java.util.concurrent.Future;

/** Stands in for AndroidAsync's Future: a result that arrives later. */
public interface AsyncResult<T> extends Future<T> {
}
