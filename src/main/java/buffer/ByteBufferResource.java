/*
 * Lets Glide reread a ByteBuffer from its start. The Factory wraps each buffer in a rewinder,
 * whose rewindAndGet resets the read position and returns the same buffer; cleanup releases
 * nothing.
 */
package buffer;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

/**
 * A {@link DataRewinder} implementation that wraps a
 * {@link ByteBuffer}.
 */
public class ByteBufferResource implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferResource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @NonNull
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    /**
     * Factory for converting {@link ByteBuffer}s to
     * {@link ByteBufferResource}.
     */
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer resource) {
            return new ByteBufferResource(resource);
        }
    }
}
