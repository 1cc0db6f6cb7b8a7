/*
 * Lists music player options with ids 0 to 6, using each constant's own spelling as its wire name,
 * and QQ carries the Jackson default-value annotation. MusicPlaylist uses it as the value type of
 * its media_player slot. find returns null for any name that is not an exact, case-sensitive
 * match.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MusicPlayer
{
    @JsonEnumDefaultValue
    QQ(0, "QQ"),
    Xiaomi(1, "Xiaomi"),
    Netease(2, "Netease"),
    Kuwo(3, "Kuwo"),
    Sogou(4, "Sogou"),
    Xiami(5, "Xiami"),
    Kugou(6, "Kugou");

    private MusicPlayer(int id, String name)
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

    public static MusicPlayer read(String name)
    {
        return MusicPlayer.find(name);
    }

    public static String write(MusicPlayer musicPlayer)
    {
        return musicPlayer.getName();
    }

    public static MusicPlayer find(String name)
    {
        for (MusicPlayer info : MusicPlayer.values())
        {
            if (info.getName().equals(name))
                return info;
        }
        return null;
    }

    private int id;
    private String name;
}
