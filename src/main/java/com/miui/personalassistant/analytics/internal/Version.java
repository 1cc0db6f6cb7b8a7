package com.miui.personalassistant.analytics.internal;

/**
 * The analytics service's version, "major.minor.build" (missing or unreadable parts are 0), ordered
 * part by part.
 */
public class Version implements Comparable<Version> {
    public final int major;
    public final int minor;
    public final int build;

    public Version(String version) {
        int[] parts = new int[3];
        String[] split = version == null ? new String[0] : version.split("\\.");
        for (int i = 0; i < parts.length && i < split.length; i++) {
            try {
                parts[i] = Integer.parseInt(split[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
        major = parts[0];
        minor = parts[1];
        build = parts[2];
    }

    @Override
    public int compareTo(Version other) {
        if (major != other.major) {
            return Integer.compare(major, other.major);
        }
        if (minor != other.minor) {
            return Integer.compare(minor, other.minor);
        }
        return Integer.compare(build, other.build);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + build;
    }
}
