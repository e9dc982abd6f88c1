package image.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import p0.h_2;

import s0.v_2;

/**
 * 原样返回资源的转换
 *
 */
public final class IdentityTransformation<T> implements h_2<T> {
     /**
      * One shared instance serves every T, because a() hands back the resource it receives and
      * never touches its type.
      */
     private static final h_2<?> INSTANCE = new IdentityTransformation<>();

     /**
      * Private so that INSTANCE stays the only object of this class.
      */
     private IdentityTransformation(){}

     // Because we know the IdentityTransformation never makes any modifications, it's always safe to downcast.
     @NonNull
     @SuppressWarnings("unchecked")
     public static <T> IdentityTransformation<T> getInstance() {
          return (IdentityTransformation<T>) INSTANCE;
     }

     @NonNull
     @Override
     public v_2<T> a(
             @NonNull Context context, @NonNull v_2<T> resource, int outWidth, int outHeight) {
          // Returns the same resource object; outWidth and outHeight are ignored.
          return resource;
     }

     @Override
     public void b(@NonNull MessageDigest messageDigest) {
          // Nothing to write into the digest.
     }
}
