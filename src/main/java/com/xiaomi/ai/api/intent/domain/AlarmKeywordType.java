/*
 * Enumerates alarm keyword kinds, each with a numeric id and a string name equal to its constant
 * name, and maps between names and constants.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum AlarmKeywordType {
    /**
     * Jackson uses this constant for unknown names only when its read-unknown-enum-as-default
     * feature is enabled. The find and read methods below do not consult it.
     */
    @JsonEnumDefaultValue Default(0,"Default"),
    Alarm(1,"Alarm"),
    Reminder(2,"Reminder"),
    Timer(3,"Timer"),
    Getup(4,"Getup"),
    EXAM_SPECIAL(5,"EXAM_SPECIAL"),
    EXAM_ORDINARY(6,"EXAM_ORDINARY"),
    BIRTHDAY(7,"BIRTHDAY"),
    LOVEDAY(8,"LOVEDAY"),
    WEDDING(9,"WEDDING"),
    BIRTHDAY_REMINDER(10,"BIRTHDAY_REMINDER"),
    LOVEDAY_REMINDER(11,"LOVEDAY_REMINDER"),
    WEDDING_REMINDER(12,"WEDDING_REMINDER"),
    PERIOD(13,"PERIOD"),
    PERIOD_REMINDER(14,"PERIOD_REMINDER"),
    CLOCK(15,"CLOCK"),
    STOPWATCH(16,"STOPWATCH"),
    NUCLEIN(17,"NUCLEIN"),
    NUCLEIN_REMINDER(18,"NUCLEIN_REMINDER");

    /**
     * In declaration order the ids run from 0 to 18, matching each constant's ordinal.
     */
    private int id;
    private String name;
    AlarmKeywordType(int id, String name){
        this.id = id;
        this.name = name;
    }
    public int getId(){
        return  id;
    }

    public String getName(){
        return name;
    }

    /**
     * Scans values() linearly and compares the stored name with equals, case-sensitively. For
     * example, find("Timer") returns Timer, while find("timer") or find(null) returns null.
     */
    public static AlarmKeywordType find(String name){
        for (AlarmKeywordType type: values()) {
            if(type.name.equals(name)){
                return  type;
            }
        }
        return null;
    }

    public static AlarmKeywordType read(String value){
        return find(value);
    }

    /**
     * Returns the stored name, which read maps back to the same constant; a null argument throws
     * NullPointerException.
     */
    public static String write(AlarmKeywordType alarmKeywordType){
        return alarmKeywordType.getName();
    }
}
