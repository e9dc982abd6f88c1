package image.resource;

import androidx.annotation.NonNull;

import m1.i;

import s0.v_2;

/**
 * s0.v_2 接口的基本实现。
 *
 */
public class SimpleResource<T> implements v_2<T> {
     protected final T data;

     public SimpleResource(@NonNull T data) {
          this.data = i.d(data);
     }

     @NonNull
     @Override
     public Class<T> c() {
          // Reports the runtime class of the stored value, so a subclass instance yields the
          // subclass rather than the declared type.
          return (Class<T>) data.getClass();
     }

     @NonNull
     @Override
     public final T get() {
          return data;
     }

     @Override
     public final int b() {
          // Always 1, whatever the stored value holds.
          return 1;
     }

     @Override
     public void recycle() {}
}
