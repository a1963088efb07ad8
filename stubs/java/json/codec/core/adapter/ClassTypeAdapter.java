/*
 * Stand-in for the type adapter of the JSON object mapper library the app was built with (see
 * json.codec.core.JsonMapper): it fixes the class that the mapper reads and writes.
 */
package json.codec.core.adapter;

public class ClassTypeAdapter {
	private final Class<?> type;

	public ClassTypeAdapter(Class<?> type) {
		this.type = type;
	}

	public Class<?> getType() {
		return type;
	}
}
