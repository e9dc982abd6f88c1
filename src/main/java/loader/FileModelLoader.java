package loader;

import androidx.annotation.NonNull;

import java.io.File;

import decoder.ByteCodec;
import decoder.SourceDecoder;

import resource.DecodedResource;

/**
 * Accepts every file and wraps it in a BitmapDecoder; the width, height and options are ignored.
 */
public class FileModelLoader implements SourceDecoder<File, File> {
    @Override
    public DecodedResource<File> load(@NonNull File model, int width, int height, @NonNull ByteCodec options) {
        return new BitmapDecoder(model);
    }

    @Override
    public boolean canHandle(@NonNull File file, @NonNull ByteCodec options) {
        return true;
    }
}
