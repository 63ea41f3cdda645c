/*
 * Stores an id, a device id and four numbered latitude/longitude pairs, with all coordinates kept
 * as strings. latitudeN pairs with longitudeN only through the shared number; the declaration
 * order and getter order play no part in that pairing.
 */
package com.hyphenate.chatuidemo1.bean;

public class InitQlylElectronicFenceBean {

    private int id;
    /**
     * Coordinates are kept as text. A caller converting with Double.parseDouble gets a
     * NumberFormatException on non-numeric text and a NullPointerException on null, for example
     * when a point was never set.
     */
    private String latitude1;
    private String latitude2;
    private String latitude3;
    private String latitude4;
    private String longitude1;
    /**
     * deviceid is a string separate from the int id, and an id left unset reads 0.
     */
    private String deviceid;
    private String longitude2;
    private String longitude3;
    private String longitude4;

    public String getLatitude4() {
        return latitude4;
    }

    public void setLatitude4(String latitude4) {
        this.latitude4 = latitude4;
    }

    public String getLongitude2() {
        return longitude2;
    }

    public void setLongitude2(String longitude2) {
        this.longitude2 = longitude2;
    }

    public String getLongitude1() {
        return longitude1;
    }

    public void setLongitude1(String longitude1) {
        this.longitude1 = longitude1;
    }

    public String getLongitude4() {
        return longitude4;
    }

    public void setLongitude4(String longitude4) {
        this.longitude4 = longitude4;
    }

    public String getLongitude3() {
        return longitude3;
    }

    public void setLongitude3(String longitude3) {
        this.longitude3 = longitude3;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLatitude1() {
        return latitude1;
    }

    public void setLatitude1(String latitude1) {
        this.latitude1 = latitude1;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getLatitude3() {
        return latitude3;
    }

    public void setLatitude3(String latitude3) {
        this.latitude3 = latitude3;
    }

    public String getLatitude2() {
        return latitude2;
    }

    public void setLatitude2(String latitude2) {
        this.latitude2 = latitude2;
    }
}
