/*
 * Reflection helpers that call methods and constructors by name. getCachedMethod builds a key from
 * the class, the method name and a JVM descriptor made by getTypeDescriptor, and keeps found
 * public methods in the shared methodCache; invokeMethod and invokeCachedMethod both go through
 * it. getParameterTypes maps boxed arguments to primitive types so that invokeStaticMethod can
 * find methods with primitive parameters. Failure handling differs by method: several log and
 * return null, invokeNoArgMethod and invokeMethod rethrow the original throwable unchecked through
 * sneakyThrow, and invokeDeclaredMethod declares its checked exceptions.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ReflectUtils {
    /**
     * Maps String keys to Method objects and is shared by every thread that calls getCachedMethod.
     */
    public static final ConcurrentHashMap methodCache = new ConcurrentHashMap();
    public static final Class<?>[] PRIMITIVE_CLASSES;
    /**
     * Parallel to PRIMITIVE_CLASSES: index i of one matches index i of the other, e.g. long.class
     * at 5 with "J", so the two arrays must be reordered together.
     */
    public static final String[] PRIMITIVE_DESCRIPTORS;

    static {
        new HashMap();
        Class[] classes = new Class[9];
        Class<Long> typeLong = long.class;
        Class<Float> typeFloat = float.class;
        Class<?> typeBoolean = boolean.class;
        classes[0] = typeBoolean;
        classes[1] = byte.class;
        classes[2] = char.class;
        classes[3] = short.class;
        classes[4] = int.class;
        classes[5] = typeLong;
        classes[6] = typeFloat;
        classes[7] = double.class;
        classes[8] = void.class;
        PRIMITIVE_CLASSES = classes;
        PRIMITIVE_DESCRIPTORS = new String[]{"Z", "B", "C", "S", "I", "J", "F", "D", "V"};
    }

    public static Object invokeNoArgMethod(Class<?> cls, Object obj, String methodName) {
        try {
            if (obj == null || TextUtils.isEmpty(methodName)) {
                return null;
            }
            // getDeclaredMethod finds only methods declared on cls itself, private ones included,
            // and no inherited ones. setAccessible lets private ones be called. Every exception,
            // including an InvocationTargetException wrapping the callee's own, is rethrown
            // unchanged.
            Method declaredMethod = cls.getDeclaredMethod(methodName, new Class[0]);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj, new Object[0]);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static Object invokeDeclaredMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The lookup uses obj's runtime class, so a method declared only in a superclass is not
        // found. Checked exceptions reach the caller.
        Method declaredMethod = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(obj, args);
    }

    public static Object invokeStaticMethod(Class<?> cls, String methodName, Object... args) {
        try {
            // getMethod sees only public methods, and the parameter types come from the runtime
            // args. A null argument, a missing method or any failure during invocation ends in the
            // catch and returns null.
            Method method = cls.getMethod(methodName, getParameterTypes(args));
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    public static <T> T createInstance(Class<T> cls, Class<?>[] parameterTypes, Object... args) {
        try {
            // Needs a public constructor whose parameter types match exactly; any failure is
            // logged and returns null.
            return cls.getConstructor(parameterTypes).newInstance(args);
        } catch (Exception e) {
            Log.e("ReflectUtil", "createNewInstance", e);
            return null;
        }
    }

    public static Class<?> loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            Log.e("ReflectUtil", "getClass", e);
            return null;
        }
    }

    // Looks the method up once and caches it under its class, name and JVM descriptor.
    public static Method getCachedMethod(Class<?> cls, String methodName, Class<?> returnType, Class<?>[] parameterTypes) {
        try {
            StringBuilder descriptorBuilder = new StringBuilder("(");
            if (parameterTypes != null) {
                for (Class<?> parameterType : parameterTypes) {
                    descriptorBuilder.append(getTypeDescriptor(parameterType));
                }
            }
            // Example: parameterTypes {int.class, String.class} and returnType void.class give
            // "(ILjava/lang/String;)V".
            String descriptor = descriptorBuilder.append(')').append(getTypeDescriptor(returnType)).toString();
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(cls.toString());
            keyBuilder.append("/");
            keyBuilder.append(methodName);
            // For String.length returning int, the key is "class java.lang.String/length/()I".
            // returnType only shapes the key; getMethod below ignores it.
            String key = keyBuilder.toString() + "/" + descriptor;
            ConcurrentHashMap cache = methodCache;
            Method method = (Method) cache.get(key);
            // If two threads miss at once, both look the method up and the later put wins; both
            // store an equal Method, so callers get the same result.
            if (method == null) {
                Method foundMethod = cls.getMethod(methodName, parameterTypes);
                cache.put(key, foundMethod);
                return foundMethod;
            }
            return method;
        } catch (Exception e) {
            Log.e("ReflectUtil", "getMethod", e);
            return null;
        }
    }

    /** Calls the public method found by getCachedMethod on obj and returns its result. */
    public static Object invokeMethod(Class<?> cls, Object obj, String methodName, Class<?> returnType, Class<?>[] parameterTypes, Object... args) {
        try {
            // If the lookup fails, getCachedMethod returns null and this invoke call throws; that
            // exception is rethrown like any other failure.
            return getCachedMethod(cls, methodName, returnType, parameterTypes).invoke(obj, args);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static Class[] getParameterTypes(Object... args) {
        Class[] parameterTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Integer) {
                // Boxed values map to primitive types, e.g. args (5, "x") give {int.class,
                // String.class}, so a method declared with Integer instead of int is not matched.
                parameterTypes[i] = Integer.TYPE;
            } else if (arg instanceof Byte) {
                parameterTypes[i] = Byte.TYPE;
            } else if (arg instanceof Short) {
                parameterTypes[i] = Short.TYPE;
            } else if (arg instanceof Float) {
                parameterTypes[i] = Float.TYPE;
            } else if (arg instanceof Double) {
                parameterTypes[i] = Double.TYPE;
            } else if (arg instanceof Character) {
                parameterTypes[i] = Character.TYPE;
            } else if (arg instanceof Long) {
                parameterTypes[i] = Long.TYPE;
            } else if (arg instanceof Boolean) {
                parameterTypes[i] = Boolean.TYPE;
            } else {
                // A null argument throws here.
                parameterTypes[i] = arg.getClass();
            }
        }
        return parameterTypes;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast is erased, so a checked exception leaves without being declared. This
        // never returns; callers write "throw sneakyThrow(...)" only to satisfy the compiler's
        // flow analysis.
        throw (T) throwable;
    }

    // Returns the JVM type descriptor of the class, e.g. "I" or "Ljava/lang/String;".
    public static String getTypeDescriptor(Class<?> cls) {
        int nameIndex = 0;
        int classIndex = 0;
        while (true) {
            Class<?>[] primitiveClasses = PRIMITIVE_CLASSES;
            // Each primitive class is a single instance, so an identity check finds it, e.g.
            // int.class returns "I".
            if (classIndex >= primitiveClasses.length) {
                break;
            } else if (cls == primitiveClasses[classIndex]) {
                return PRIMITIVE_DESCRIPTORS[classIndex];
            } else {
                classIndex++;
            }
        }
        String name = cls.getName();
        while (true) {
            Class<?>[] primitiveClasses = PRIMITIVE_CLASSES;
            if (nameIndex < primitiveClasses.length) {
                if (primitiveClasses[nameIndex].getName().equals(name)) {
                    name = PRIMITIVE_DESCRIPTORS[nameIndex];
                }
                nameIndex++;
            } else {
                // Class names use dots. Array names such as "[Ljava.lang.String;" are already
                // descriptors once dots become slashes, so they are returned as they are.
                String replace = name.replace(".", "/");
                if (replace.startsWith("[")) {
                    return replace;
                }
                return androidx.appfunctions.x_2.a("L", replace, ";");
            }
        }
    }

    public static <T> T invokeCachedMethod(Class<?> cls, Object obj, String methodName, Class<?> returnType, Class<?>[] parameterTypes, Object... args) {
        try {
            Method cachedMethod = getCachedMethod(cls, methodName, returnType, parameterTypes);
            // Unlike invokeMethod, a failed lookup or invoke is logged and returns null. The
            // result is cast unchecked to whatever T the caller expects.
            if (cachedMethod != null) {
                return (T) cachedMethod.invoke(obj, args);
            }
            return null;
        } catch (Exception e) {
            Log.e("ReflectUtil", "invokeObject", e);
            return null;
        }
    }
}
