package app.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * A signature that contains no data and has no effect on the cache key.
 */
public final class EmptySignature implements Key {
  /**
   * A single shared instance. It writes nothing into the digest, so it never changes any key.
   */
  private static final EmptySignature b = new EmptySignature();

  @NonNull
  public static EmptySignature c() {
    return b;
  }

  /**
   * Private so that c() is the only way to get an instance.
   */
  private EmptySignature() {
    // Do nothing.
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    // Constant text, because every instance is the same.
    return "EmptySignature";
  }
}
