/*
 * Lists fixed emotion labels, each with a numeric id from 0 to 29 and a wire name spelled like its
 * constant. read and find map a name back to a constant by exact match and return null when none
 * matches, and write returns the name. DEFAULT carries the Jackson default-value annotation.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MusicEmotion
{
    @JsonEnumDefaultValue
    DEFAULT(0, "DEFAULT"),
    NEGATIVE(1, "NEGATIVE"),
    SAD(2, "SAD"),
    IRRITATING(3, "IRRITATING"),
    ANXIOUS(4, "ANXIOUS"),
    TIRED(5, "TIRED"),
    ILLNESS(6, "ILLNESS"),
    ANNOYED(7, "ANNOYED"),
    DELIGHTED(8, "DELIGHTED"),
    AWKWARD(9, "AWKWARD"),
    SLEEPY(10, "SLEEPY"),
    EXCITED(11, "EXCITED"),
    INLOVE(12, "INLOVE"),
    BROKEUP(13, "BROKEUP"),
    POSITIVE(14, "POSITIVE"),
    RELAXED(15, "RELAXED"),
    HAPPY(16, "HAPPY"),
    UNTIRED(17, "UNTIRED"),
    COMFORTABLE(18, "COMFORTABLE"),
    FEARLESS(19, "FEARLESS"),
    UNANNOYED(20, "UNANNOYED"),
    UNLONELY(21, "UNLONELY"),
    UNAWKWARD(22, "UNAWKWARD"),
    FAVOURITE(23, "FAVOURITE"),
    TEMPERAMENTAL(24, "TEMPERAMENTAL"),
    POLITE(25, "POLITE"),
    UPSET(26, "UPSET"),
    FEARFUL(27, "FEARFUL"),
    LONELY(28, "LONELY"),
    DISGUSTING(29, "DISGUSTING");

    private MusicEmotion(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId()
    {
        return this.id;
    }

    public java.lang.String getName()
    {
        return this.name;
    }

    public static MusicEmotion read(String name)
    {
        return MusicEmotion.find(name);
    }

    public static String write(MusicEmotion musicEmotion)
    {
        return musicEmotion.getName();
    }

    /**
     * The loop scans all 30 constants. Matching is case-sensitive, so "sad" finds nothing and the
     * result is null.
     */
    public static MusicEmotion find(String name)
    {
        for (MusicEmotion info : MusicEmotion.values())
        {
            if (info.getName().equals(name))
                return info;
        }
        return null;
    }

    private int id;
    private String name;
}
