/*
 * Sets fields by reflection on FavoriteRecord objects, searching FavoriteRecord and its direct
 * superclass for the named field.
 */
package com.miui.personalassistant.collection.linker;

import com.miui.personalassistant.favorite.module.FavoriteRecord;

public class FavoriteLinker extends ReflectLinker {
    @Override
    protected Class getClazz() {
        return FavoriteRecord.class;
    }

    @Override
    protected int getDepth() {
        return 2;
    }

}
