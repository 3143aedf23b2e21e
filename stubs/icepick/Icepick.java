// Stand-in for icepick.Icepick (the Icepick library, not served here): saves and restores the
// target's fields marked @State (its own and its superclasses' up to the framework classes) in a
// Bundle, under the field's name. Field types: primitives, String, Parcelable, Serializable.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Icepick {
	public static void saveInstanceState(Object target, Bundle state) {
		try {
			for (Field field : stateFields(target)) {
				Object value = field.get(target);
				// Reflection at run time, where Icepick uses generated helper classes.
				if (Parcelable.class.isAssignableFrom(field.getType()) || value instanceof Parcelable) {
					state.putParcelable(field.getName(), (Parcelable) value);
				} else {
					state.putSerializable(field.getName(), (Serializable) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void restoreInstanceState(Object target, Bundle state) {
		if (state == null) return;
		try {
			for (Field field : stateFields(target)) {
				if (state.containsKey(field.getName())) field.set(target, state.get(field.getName()));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static java.util.List<Field> stateFields(Object target) {
		java.util.List<Field> fields = new java.util.ArrayList<>();
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			// Keys are bare field names, so a shadowed field in a superclass shares one key.
			if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) break;
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(State.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
