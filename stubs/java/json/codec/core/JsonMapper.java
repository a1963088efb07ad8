/*
 * Stand-in for the JSON object mapper library the app was built with (its name is not known; the
 * code imported it under three packages). It hands the work on to Gson. Without a
 * ClassTypeAdapter, toJson adds a "@type" member naming the object's class and fromJson builds an
 * object of the class that member names, so an untyped fromJson gives back what toJson was given;
 * JSON without "@type" comes back as plain maps and lists. With a ClassTypeAdapter the JSON carries
 * no type member and is read as the adapter's class.
 */
package json.codec.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import json.codec.core.adapter.ClassTypeAdapter;

public class JsonMapper {
	public static final String TYPE_MEMBER = "@type";

	private final Gson gson = new Gson();
	private final ClassTypeAdapter adapter;

	public JsonMapper() {
		this(null);
	}

	public JsonMapper(ClassTypeAdapter adapter) {
		this.adapter = adapter;
	}

	public String toJson(Object o) {
		if (o == null) {
			return gson.toJson(null);
		}
		JsonElement tree = gson.toJsonTree(o);
		if (adapter == null && tree.isJsonObject()) {
			JsonObject typed = new JsonObject();
			typed.addProperty(TYPE_MEMBER, o.getClass().getName());
			for (java.util.Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
				typed.add(e.getKey(), e.getValue());
			}
			tree = typed;
		}
		return gson.toJson(tree);
	}

	public Object fromJson(String json) {
		if (json == null) {
			return null;
		}
		return fromTree(JsonParser.parseString(json));
	}

	/** Reads the whole stream as UTF-8 JSON; an empty stream gives null. */
	public Object fromJson(InputStream stream) throws IOException {
		if (stream == null) {
			return null;
		}
		Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		for (int n; (n = reader.read(buf)) != -1;) {
			sb.append(buf, 0, n);
		}
		return sb.toString().trim().length() == 0 ? null : fromJson(sb.toString());
	}

	private Object fromTree(JsonElement tree) {
		if (tree == null || tree.isJsonNull()) {
			return null;
		}
		if (adapter != null) {
			return gson.fromJson(tree, adapter.getType());
		}
		if (tree.isJsonObject() && tree.getAsJsonObject().has(TYPE_MEMBER)) {
			JsonObject object = tree.getAsJsonObject().deepCopy();
			String typeName = object.remove(TYPE_MEMBER).getAsString();
			try {
				return gson.fromJson(object, Class.forName(typeName));
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("unknown type " + typeName, e);
			}
		}
		return gson.fromJson(tree, Object.class);
	}
}
