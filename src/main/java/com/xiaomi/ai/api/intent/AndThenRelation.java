/*
 * Groups several IntentsWithRelation in order and exposes all of their intents as one flat list;
 * an AndThenRelation placed directly inside another is rejected when the outer one is constructed.
 */
package com.xiaomi.ai.api.intent;

public class AndThenRelation extends IntentsWithRelation {
    private java.util.List<IntentsWithRelation> relations;

    public AndThenRelation(java.util.List<IntentsWithRelation> relations) {
        this.relations = relations;
        // Only the direct elements of the list are checked.
        for( IntentsWithRelation relation: relations) {
            // 当前暂时不允许相同类型嵌套， 如 AndThenRelation 里如果再次包含 AndThenRelation 则校验会抛出异常。
            if (relation instanceof AndThenRelation) {
                throw new IllegalArgumentException(
                  "andthen shouldn't not be nested in andthen relation!"
                );
            }
        }
    }

    public java.util.List<IntentsWithRelation> getRelations() {
        return relations;
    }

    @java.lang.Override
    public java.util.List<Intention> intents() {
        java.util.ArrayList<Intention> result = new java.util.ArrayList<Intention>();
        // Intents are concatenated in relation order, each child contributing its own intents();
        // duplicates are kept.
        for (IntentsWithRelation r: relations) {
            result.addAll(r.intents());
        }
        return result;
    }
}
