// Stand-in for the refresh-rate (TelriTro) mode service's config holder (a system service no registry
// serves): the process-wide instance and the service interface it looked up (null when there is none).
package motionservice;

public final class M2CloudConfig {
    public static volatile M2CloudConfig instance;

    public Object service;
}
