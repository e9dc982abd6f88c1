package image.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * 原样返回资源的转换
 *
 */
public final class IdentityTransformation<T> implements Transformation<T> {
     /**
      * One shared instance serves every T, because transform() hands back the resource it receives and
      * never touches its type.
      */
     private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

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
     public Resource<T> transform(
             @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
          // Returns the same resource object; outWidth and outHeight are ignored.
          return resource;
     }

     @Override
     public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
          // Nothing to write into the digest.
     }
}
