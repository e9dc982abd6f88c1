package buffer;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import codec.ByteCodec;

/**
 * A {@link codec.ByteCodec} implementation that wraps a
 * {@link ByteBuffer}.
 */
public class ByteBufferResource implements ByteCodec<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferResource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @NonNull
    @Override
    public ByteBuffer get() {
        ((Buffer) buffer).position(0);
        // The same wrapped buffer is returned on every call, so position changes are shared
        // between callers.
        return buffer;
    }

    @Override
    public void recycleBuffer() {
        // Do nothing.
    }

    /**
     * Factory for converting {@link ByteBuffer}s to
     * {@link ByteBufferResource}.
     */
    public static class Factory implements ByteCodec.SoftKeyboardListener<ByteBuffer> {
        @NonNull
        @Override
        public Class<ByteBuffer> getResourceClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public ByteCodec<ByteBuffer> build(ByteBuffer resource) {
            return new ByteBufferResource(resource);
        }
    }
}
