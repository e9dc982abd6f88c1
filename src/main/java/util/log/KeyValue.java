/*
 * Pair of final key and value fields whose equality and hash use only the key.
 */
package util.log;

public class KeyValue {
	//key
	public final String key;
	//值
	public final Object value;

	public KeyValue(String key, Object value){
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// The value is ignored, so equal keys make equal pairs even with different values, and the
		// exact class match keeps subclasses unequal.
		return o != null && KeyValue.class == o.getClass() && (this.key == null ? ((KeyValue) o).key == null :
				this.key.equals(((KeyValue) o).key));
	}

	@Override
	public int hashCode() {
		return this.key != null ? this.key.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "KeyValue{" +
				"key='" + this.key + '\'' +
				", value=" + this.value +
				'}';
	}
}
