package app.sim;

/**
 * What is known of the SIM in one slot: its serial (ICCID), subscriber id (IMSI), operator
 * (MCC+MNC) and line-1 number. Any of them may be null when it could not be read.
 */
public final class SimInfo {
    public final String simSerial;
    public final String imsi;
    public final String mccmnc;
    public final String phone;

    public SimInfo(String simSerial, String imsi, String mccmnc, String phone) {
        this.simSerial = simSerial;
        this.imsi = imsi;
        this.mccmnc = mccmnc;
        this.phone = phone;
    }
}
