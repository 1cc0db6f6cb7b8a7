package com.miui.personalassistant.commute;

/**
 * The commute settings sent to the server under "info", and the server's answer (the "content"
 * of the response, with the mined home and office locations). Field names are the JSON keys.
 */
public class UserInfo {
    private boolean addressMining;
    private String numberPlate;
    private LocationBean homeAddress;
    private LocationBean officeAddress;
    private String preference;
    private TimeBean commutingTime;

    public boolean isAddressMining() {
        return addressMining;
    }

    public void setAddressMining(boolean addressMining) {
        this.addressMining = addressMining;
    }

    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public LocationBean getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(LocationBean homeAddress) {
        this.homeAddress = homeAddress;
    }

    public LocationBean getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(LocationBean officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public TimeBean getCommutingTime() {
        return commutingTime;
    }

    public void setCommutingTime(TimeBean commutingTime) {
        this.commutingTime = commutingTime;
    }

    public static class LocationBean {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /** The usual leaving times, as the settings store them. */
    public static class TimeBean {
        private String home;
        private String office;

        public String getHome() {
            return home;
        }

        public void setHome(String home) {
            this.home = home;
        }

        public String getOffice() {
            return office;
        }

        public void setOffice(String office) {
            this.office = office;
        }
    }
}
