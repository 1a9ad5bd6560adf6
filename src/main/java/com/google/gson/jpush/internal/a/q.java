/*
 * Builds reflection-based type adapters for object types by pairing an object constructor with a
 * name-keyed map of bound fields. create skips any raw type that Object is not assignable from.
 * getBoundFields then walks from the requested class up through its superclasses, keeping each
 * declared field that the Excluder lets through for serializing or deserializing, and resolves
 * that field's generic type against the current type token. Each kept field is registered under
 * every name that fieldNames yields. access$5800 picks the field's adapter, preferring one named
 * by a JsonAdapter annotation.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.Gson;
import com.google.gson.jpush.TypeAdapter;
import com.google.gson.jpush.TypeAdapterFactory;
import com.google.gson.jpush.annotations.JsonAdapter;
import com.google.gson.jpush.annotations.SerializedName;
import com.google.gson.jpush.internal.$Gson$Types;
import com.google.gson.jpush.internal.ConstructorConstructor;
import com.google.gson.jpush.internal.Excluder;
import com.google.gson.jpush.internal.ObjectConstructor;
import com.google.gson.jpush.internal.Primitives;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements TypeAdapterFactory {

	final ConstructorConstructor constructorConstructor;

	public q(ConstructorConstructor constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy,
			Excluder excluder) {
		this.constructorConstructor = constructorConstructor;
		this.fieldNamingPolicy = fieldNamingPolicy;
		this.excluder = excluder;
	}

	// Uses the adapter named by the field's annotation when one resolves, otherwise the context's adapter.
	static TypeAdapter access$5800(q factory, Gson context, Field field,
			com.google.gson.jpush.a.a fieldType) {
		JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
		TypeAdapter adapter;
		if (annotation != null) {
			// g.a may return null, in which case the context's registered adapter for the field
			// type is used instead.
			adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
			if (adapter != null) {
				return adapter;
			}
		}
		adapter = context.getAdapter(fieldType);
		return adapter;
	}

	@Override
	public <T> TypeAdapter<T> create(Gson context, com.google.gson.jpush.a.a<T> type) {
		Class<? super T> raw = type.a();
		// Primitive classes such as int.class fail this test, so the factory returns null and
		// leaves them to other factories.
		if (!Object.class.isAssignableFrom(raw)) {
			return null;
		}

		ObjectConstructor<T> constructor = constructorConstructor.get(type);
		return new s<T>(constructor, getBoundFields(context, type, raw), (byte) 0);
	}

	private Map<String, t> getBoundFields(
			Gson context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
		// LinkedHashMap keeps fields in discovery order: the requested class's own fields first,
		// then each superclass's fields in turn.
		Map<String, t> result = new LinkedHashMap<String, t>();
		// Interfaces have no instance fields to bind, so an empty map is returned.
		if (raw.isInterface()) {
			return result;
		}

		Type declaredType = type.b();
		while (raw != Object.class) {
			Field[] fields = raw.getDeclaredFields();
			for (Field field : fields) {
				// excludeField returns true when the field is kept, so serialize and deserialize
				// tell whether the field takes part in each direction; a field dropped for both is
				// skipped.
				boolean serialize = excludeField(field, true);
				boolean deserialize = excludeField(field, false);
				if (!serialize && !deserialize) {
					continue;
				}
				field.setAccessible(true);
				Type fieldType = $Gson$Types.resolve(type.b(), raw, field.getGenericType());
				List<String> fieldNames = fieldNames(field);
				t previous = null;
				for (int i = 0, size = fieldNames.size(); i < size; ++i) {
					String name = fieldNames.get(i);
					// Only the first name is written out and alternates are read-only. For
					// example, names [id, id2] give id with serialize true and id2 with serialize
					// false, and both deserialize alike.
					if (i != 0) {
						serialize = false;
					}
					com.google.gson.jpush.a.a fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
					t boundField = new r(
							this, name, serialize, deserialize, context, field, fieldTypeToken,
							Primitives.a((Type) fieldTypeToken.a()));
					t replaced = result.put(name, boundField);
					// previous records the first entry this field displaced, whether that entry
					// came from one of its own names or from a field already seen in this class or
					// a subclass.
					if (previous == null) previous = replaced;
				}
				// Any name clash rejects the whole type, and the message names the requested
				// declared type rather than the class where the clash occurred.
				if (previous != null) {
					throw new IllegalArgumentException(declaredType
							+ separator + previous.g);
				}
			}
			// Resolving the superclass against the current type keeps type variables bound. For
			// example, for a class extending Base<String>, Base's fields of type T resolve to
			// String.
			type =
					com.google.gson.jpush.a.a.a($Gson$Types.resolve(type.b(), raw, raw.getGenericSuperclass()));
			raw = type.a();
		}
		return result;
	}

	private boolean excludeField(Field f, boolean serialize) {
		Excluder excluder = q.this.excluder;
		return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
	}

	/**
	 * The annotation, when present, replaces the naming policy entirely: its value comes first and
	 * its alternates follow in declared order.
	 */
	private List<String> fieldNames(Field f) {
		com.google.gson.jpush.j fieldNamingPolicy = q.this.fieldNamingPolicy;

		SerializedName serializedName = f.getAnnotation(SerializedName.class);
		List<String> fieldNames = new LinkedList<String>();
		if (serializedName == null) {
			fieldNames.add(fieldNamingPolicy.a(f));
		} else {
			fieldNames.add(serializedName.value());
			for (String name : serializedName.alternate()) {
				fieldNames.add(name);
			}
		}

		return fieldNames;
	}

	private final com.google.gson.jpush.j fieldNamingPolicy;
	private final Excluder excluder;

	// Decodes the obfuscated string constant, one character per pass.
	private static final String separator;
	static {
		char[] array = ""
				.toCharArray();
		int length = array.length;
		int position = 0;
		if (length <= 1 || length > position) {
			do {
				int j = position;
				char[] arr = array;
				while (true) {
					char cc = arr[position];
					switch (j % 5) {
					case 0:
						cc = (char) (cc ^ 84);
						break;
					case 1:
						cc = (char) (cc ^ 82);
						break;
					case 2:
						cc = (char) (cc ^ 14);
						break;
					case 3:
						cc = (char) (cc ^ 110);
						break;
					default:
						cc = (char) (cc ^ 115);
						break;
					}
					arr[position] = cc;
					position = j + 1;
					if (length != 0) {
						break;
					}
					arr = array;
					j = position;
					position = length;
				}
			} while (length > position);
		}
		separator = new String(array).intern();
	}

}
