package com.miui.home.launcher.assistant.module.model;

/**
 * Subclasses supply the identity, the name, the image URLs in three sizes and the world cup flag.
 * league_id is a plain public field, read and written directly rather than through an accessor.
 */
public abstract class BaseBallTeam {
    /**
     * Gets id.
     *
     * @return the id
     */
    public abstract String getId();

    /**
     * Gets name.
     *
     * @return the name
     */
    public abstract String getName();

    /**
     * Gets image big url.
     *
     * @return the image big url
     */
    public abstract String getImageBigUrl();

    /**
     * Gets image medium url.
     *
     * @return the image medium url
     */
    public abstract String getImageMediumUrl();

    /**
     * Gets image small url.
     *
     * @return the image small url
     */
    public abstract String getImageSmallUrl();

    /**
     * Is world cup team boolean.
     *
     * @return the boolean
     */
    public abstract boolean isWorldCupTeam();

    /**
     * The League id.
     */
    public String league_id;
}
