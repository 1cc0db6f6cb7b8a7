package ug;

import com.google.gson.Gson;

/**
 * The shared Gson the class-node writer creates lazily (callers set {@code gson} on first use), and the
 * type-name form the written nodes use: JVM descriptors and internal names become Java names
 * ("Ljava/lang/String;" and "java/lang/String" give "java.lang.String", "[I" gives "int[]", "V" gives
 * "void").
 */
public final class GsonHolder {
    public static Gson gson;

    private GsonHolder() {
    }

    public static String formatTypeName(String type) {
        if (type == null || type.isEmpty()) {
            return type;
        }
        int dims = 0;
        while (dims < type.length() && type.charAt(dims) == '[') {
            dims++;
        }
        String base = type.substring(dims);
        String name;
        if (base.length() == 1) {
            name = primitive(base.charAt(0));
            if (name == null) {
                name = base;
            }
        } else if (base.startsWith("L") && base.endsWith(";")) {
            name = base.substring(1, base.length() - 1).replace('/', '.');
        } else {
            name = base.replace('/', '.');
        }
        StringBuilder sb = new StringBuilder(name);
        for (int i = 0; i < dims; i++) {
            sb.append("[]");
        }
        return sb.toString();
    }

    private static String primitive(char c) {
        switch (c) {
            case 'Z': return "boolean";
            case 'B': return "byte";
            case 'C': return "char";
            case 'S': return "short";
            case 'I': return "int";
            case 'J': return "long";
            case 'F': return "float";
            case 'D': return "double";
            case 'V': return "void";
            default: return null;
        }
    }
}
