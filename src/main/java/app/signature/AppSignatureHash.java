/*
 * Holds SHA-1 and MD5 signature hash strings, serialized by Gson under the keys sha1 and md5, with
 * equality and hashing based on both strings.
 */
package app.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AppSignatureHash {
    @SerializedName("sha1")
    @Expose
    public final String sha1Hash;

    @SerializedName("md5")
    @Expose
    public final String md5Hash;

    /**
     * Values are read from the builder once, so later builder changes leave this object unchanged.
     */
    public AppSignatureHash(Builder builder) {
        this.sha1Hash = builder.sha1;
        md5Hash = builder.md5;
    }


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppSignatureHash{");
        sb.append("sha1='").append(sha1Hash).append('\'');
        sb.append(", md5='").append(md5Hash).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof AppSignatureHash))
            return false;

        AppSignatureHash that = (AppSignatureHash) o;

        // Null-safe comparison: two null hashes count as equal, while null and non-null do not.
        if (sha1Hash != null ? !sha1Hash.equals(that.sha1Hash) : that.sha1Hash != null)
            return false;
        return (md5Hash != null ? md5Hash.equals(that.md5Hash) : that.md5Hash == null);
    }

    @Override
    public int hashCode() {
        int result = (sha1Hash != null ? sha1Hash.hashCode() : 0);
        // Nulls contribute 0, matching equals; with both fields null the result is 0.
        result = 31 * result + (md5Hash != null ? md5Hash.hashCode() : 0);
        return result;
    }

    /**
     * Mutable carrier: set sha1 and md5 directly, then pass it to the constructor.
     */
    public final static class Builder {
        public String sha1;
        public String md5;

        public Builder() {
        }
    }
}
