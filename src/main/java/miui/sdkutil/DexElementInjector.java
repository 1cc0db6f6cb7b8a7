/*
 * Uses reflection on a BaseDexClassLoader to put a dex element from another path list ahead of its
 * own elements. getDexPathList pulls the DexPathList object out of a loader. getElementsField
 * finds a named Element[] field on that object. addDexElement uses both lookups to build a longer
 * array with the bundle's first element at index 0, then writes the array back into the base path
 * list.
 */
package miui.sdkutil;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public final class DexElementInjector {
    public static Object getDexPathList(ClassLoader baseDexClassLoader) throws NoSuchFieldException {
        if (baseDexClassLoader instanceof BaseDexClassLoader) {
            // Fields are matched by type name rather than field name, so the path list is found
            // whatever the field is called.
            Field[] declaredFields = BaseDexClassLoader.class.getDeclaredFields();
            for (int i = 0; i < declaredFields.length; i++) {
                Field f = declaredFields[i];
                if ("dalvik.system.DexPathList".equals(f.getType().getName())) {
                    f.setAccessible(true);
                    try {
                        // An access failure is swallowed and the loop moves on to the next field;
                        // if none succeeds, or the loader is not a BaseDexClassLoader, the method
                        // ends in NoSuchFieldException.
                        return f.get(baseDexClassLoader);
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e2) {
                    }
                }
            }
        }
        throw new NoSuchFieldException("dexPathList field not found.");
    }

    public static Field getElementsField(Object dexPathList, String fieldName) throws NoSuchFieldException {
        for (Field f : dexPathList.getClass().getDeclaredFields()) {
            if (f.getName().equals(fieldName)) {
                Class<?> type = f.getType();
                if (type.isArray() && "dalvik.system.DexPathList$Element".equals(type.getComponentType().getName())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(fieldName.concat(" field not found."));
    }

    // Puts the first element of the bundle path list in front of the base path list's elements
    public static void addDexElement(Object baseDexPathList, String fieldName, Object bundleDexPathList) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        Field bundleElementsField = getElementsField(bundleDexPathList, fieldName);
        Object[] bundleElements = (Object[])bundleElementsField.get(bundleDexPathList);
        Field baseElementsField = getElementsField(baseDexPathList, fieldName);
        Object[] baseElements = (Object[])baseElementsField.get(baseDexPathList);
        // The new array is one longer than the base: a base of 3 elements gives 4, with the bundle
        // element at 0 and the base elements at 1 to 3.
        Object[] newElements = (Object[])Array.newInstance(Class.forName("dalvik.system.DexPathList$Element"), baseElements.length+1);
        newElements[0] = bundleElements[0];
        System.arraycopy(baseElements,0,newElements,1,baseElements.length);
        baseElementsField.set(baseDexPathList, newElements);
    }
}
