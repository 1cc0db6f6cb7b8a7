package app.phone.manager;

/**
 * Which certifications are asked for: bit 1 activation, bit 2 operator account (3 = either).
 */
public final class CertificationFlags {
    public final int bits;

    public CertificationFlags(int bits) {
        this.bits = bits;
    }

    public static CertificationFlags none() {
        return new CertificationFlags(0);
    }
}
