package key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key {
  private final Object object;

  /**
   * Constructor for an arbitrary {@link Object}.
   *
   * @param object The object, used in {@link #hashCode()}, {@link #equals(Object)} and {@link
   *               #updateDiskCacheKey(MessageDigest)}.
   */
  public ObjectKey(Object object) {
    Preconditions.checkNotNull(object);
    this.object = object;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // The disk key uses only toString() encoded with CHARSET. Objects whose strings match feed the
    // same bytes even when equals() says they differ.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      // Equality and hash both go to the wrapped object, so a mutable object should not change
      // while used as a key.
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
