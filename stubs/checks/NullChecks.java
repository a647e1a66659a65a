package checks;

import com.bumptech.glide.util.Preconditions;

/** Stands in for a renamed null check; hands on to Glide's Preconditions. */
public final class NullChecks {

    public static <T> T requireNonNull(T object) {
        return Preconditions.checkNotNull(object);
    }
}
