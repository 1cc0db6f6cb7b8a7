package com.miui.personalassistant.collection.linker;

/**
 * Writes a value into a named field of a target; false means nothing was written.
 */
public interface ILinker<Target, Field, Value> {

    /**
     * Link data field with target object.
     * @param target Object to be linked.
     * @param field The field to be linked with.
     * @param value The value set to the corresponding field.
     * @return <tt>true</tt> if value is linked successfully,
     *      </br><tt>false</tt> if value is linked unsuccessfully.
     */
    boolean link(Target target, Field field, Value value);
}
