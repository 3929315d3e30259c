/*
 * A small reflection layer the adapters use to probe for an SDK and reach its non-public fields
 * and methods without failing when they are absent.
 */
package app.ads.sdk.core.util;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for reading SDK internals. Each returns null when the thing is absent, and
 * makes what it returns accessible.
 */
public class ReflectUtil {
    public static boolean classExists(String name) {
        return loadClass(name) != null;
    }

    public static Class<?> loadClass(String name) {
        try {
            // Class.forName also initializes the class, so its static initializer runs.
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * A field declared in exactly this class.
     */
    public static Field getField(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * A field of the object's class or of one of its superclasses, the nearest first.
     */
    public static Field getField(Object object, String name) {
        // getDeclaredField sees only one class's own fields, hence the walk; a subclass field
        // hides a same-named one further up.
        for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
            Field field = getField(cls, name);
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            // Only methods declared in this exact class with exactly these parameter types;
            // inherited ones are not searched.
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The view group that holds the view, or null.
     */
    public static ViewGroup findOwner(View view) {
        // A view with no parent also yields null.
        return view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
    }
}
