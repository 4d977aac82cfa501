/*
 * Carries one location fix's display texts as public strings. Each getter and setter reads or
 * writes one of those fields under another name, so callers may use either the field or the
 * accessor for the same value.
 */
package jacky.justin.compassapplication.gpsinfor;

/**
 * Plain holder of one fix's texts, with public string fields and the accessors the GPS screen uses.
 */
public class GpsInformItem {

    /**
     * sourceSearch and sourceLast have no accessors; only direct field access reaches them.
     */
    public String source;
    public String sourceSearch;
    public String sourceLast;

    public String time;

    public String location;

    public String accuracy;

    public String addressNet;

    public String altitude;

    public String speed;

    public String getProvider() {
        return source;
    }

    public void setProvider(String source) {
        this.source = source;
    }

    public String getLocation_time() {
        return time;
    }

    public void setLocation_time(String time) {
        this.time = time;
    }

    public String getCoordinates() {
        return location;
    }

    public void setCoordinates(String location) {
        this.location = location;
    }

    /**
     * Tolerance and accuracy name the same value: this returns the accuracy field.
     */
    public String getTolerance() {
        return accuracy;
    }

    public void setTolerance(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAddress() {
        return addressNet;
    }

    public void setAddress(String addressNet) {
        this.addressNet = addressNet;
    }

    /**
     * Elevation is stored in the altitude field.
     */
    public String getElevation() {
        return altitude;
    }

    public void setElevation(String altitude) {
        this.altitude = altitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
