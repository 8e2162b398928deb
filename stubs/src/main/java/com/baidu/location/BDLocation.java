// Stand-in for the Baidu location SDK's fix: the device's android.location.Location, readable by fastjson through its getters.
package com.baidu.location;

import android.location.Location;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private String time;
    private int locType;
    private double latitude;
    private double longitude;
    private float radius;
    private float speed;
    private int satelliteNumber;
    private float direction;
    private String addrStr;
    private int operators;

    public BDLocation() {
    }

    /**
     * A fix from the device's location with the given type. No address lookup or operator is
     * available, so addrStr stays null and operators 0.
     */
    BDLocation(Location location, int locType) {
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(location.getTime()));
        this.locType = locType;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.radius = location.getAccuracy();
        this.speed = location.getSpeed();
        Bundle extras = location.getExtras();
        this.satelliteNumber = extras != null ? extras.getInt("satellites", 0) : 0;
        this.direction = location.getBearing();
    }

    /** Fix time, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in m/s, as the device gives it. */
    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    /** Bearing in degrees. */
    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getOperators() {
        return operators;
    }
}
