/*
 * Bridges JSON streams and Gson's element tree, and adapts any Appendable to a Writer so JSON can
 * be written into builders or similar targets. readJsonElement parses one element from a
 * JsonReader and turns stream failures into Gson's unchecked exceptions, while writeJsonElement
 * writes an element back through the same built-in adapter. asWriter returns the target unchanged
 * when it already is a Writer and wraps it otherwise.
 */
package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

public final class JsonStreams {

	public static JsonElement readJsonElement(JsonReader in) {
		// Stays true only until peek succeeds, so an EOFException before the first token marks an
		// empty document, while one after it means the input ended inside an element.
		boolean lenient = true;
		try {
			in.peek();
			lenient = false;
			return TypeAdapters.JSON_ELEMENT.read(in);
		} catch (EOFException eof) {
			// An empty document yields JsonNull; a truncated one is a syntax error
			if (lenient)
				return JsonNull.INSTANCE;
			throw new JsonSyntaxException(eof);
		} catch (MalformedJsonException e) {
			throw new JsonSyntaxException(e);
		} catch (IOException e) {
			throw new JsonIOException(e);
		} catch (NumberFormatException e) {
			throw new JsonSyntaxException(e);
		}
	}

	public static void writeJsonElement(JsonElement element, JsonWriter out) throws IOException {
		TypeAdapters.JSON_ELEMENT.write(out, element);
	}

	/**
	 * Returns a writer that forwards char sequences to appendable.
	 */
	public static Writer asWriter(Appendable appendable) {
		return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
	}

	private static final class AppendableWriter extends Writer {
		private final Appendable target;
		/**
		 * One wrapper is reused for every write call; it is pointed at each incoming array instead
		 * of copying the characters.
		 */
		private final CharBuffer buffer = new CharBuffer();

		AppendableWriter(Appendable target) {
			this.target = target;
		}

		@Override
		public void write(char[] chars, int off, int len) throws IOException {
			buffer.chars = chars;
			// Appendable.append takes a start and an end index, so the Writer slice off..off+len
			// maps directly; for example off 3 and len 4 appends characters 3 through 6.
			target.append(buffer, off, off + len);
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}

		@Override
		public void write(int i) throws IOException {
			target.append((char) i);
		}

		static class CharBuffer implements CharSequence {
			char[] chars;

			@Override
			public char charAt(int i) {
				return chars[i];
			}

			@Override
			public int length() {
				// Reports the full array length rather than the slice, because append picks out
				// the range by its own start and end indexes.
				return chars.length;
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return new String(chars, start, end - start);
			}
		}
	}
}
