package futures;

/** Stands in for AndroidAsync's FutureCallback: told once, with an error or a result. */
public interface ResultCallback<T> {
    void onResult(Exception e, T result);
}
