package app.phone.sim;

/**
 * Identifies a SIM: type 1 by ICCID, 2 by IMSI, 0 by "iccid&imsi".
 */
public final class SimIdentifier {
    public final int type;
    public final String value;

    public SimIdentifier(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
