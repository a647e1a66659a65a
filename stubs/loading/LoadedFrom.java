package loading;

/** Stands in for Ion's ResponseServedFrom: where loaded bytes came from. */
public enum LoadedFrom {
    LOADED_FROM_CACHE,
    LOADED_FROM_CONDITIONAL_CACHE,
    LOADED_FROM_NETWORK
}
