package app.resid;

/**
 * Resource identifier referenced by its numeric value.
 */
public final class ResourceIds {
    /**
     * Being a literal, this value does not follow the resource if ids are regenerated.
     */
    public static final int dimenId = 2131165319;
}
