/*
 * Holds one public, static, raw-typed list that is created when the class loads.
 */
package app.listener;

import java.util.ArrayList;

public class ItemRegistry {
    public static final ArrayList items = new ArrayList();
}
