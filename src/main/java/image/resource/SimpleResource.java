/*
 * Wraps one non-null object as a Glide Resource whose size is always 1 and whose recycle does
 * nothing, so the wrapped object is never released.
 */
package image.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * Resource 接口的基本实现。
 *
 */
public class SimpleResource<T> implements Resource<T> {
     protected final T data;

     public SimpleResource(@NonNull T data) {
          // Rejects null at construction, so get() and getResourceClass() can use data without
          // checks.
          this.data = Preconditions.checkNotNull(data);
     }

     @NonNull
     @Override
     public Class<T> getResourceClass() {
          return (Class<T>) data.getClass();
     }

     @NonNull
     @Override
     public final T get() {
          return data;
     }

     @Override
     public final int getSize() {
          return 1;
     }

     @Override
     public void recycle() {}
}
