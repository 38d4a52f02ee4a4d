/*
 * Describes a car model's specs and images, and offers fuel strings for display that are never
 * null.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

public class CarModel extends Model {
    public long id;
    public String brand;
    public String alias;
    public String type;
    public String name;
    public int year;
    public String country;
    public int seats;
    public String fuel_display;
    public int fuel_tank;
    public int charge_per_km;
    public List<Image> images;
    public String description;
    public String manual_url;
    public String transmission;
    public String fuel;

    @NonNull
    public String getFuelLabel() {
        if(!TextUtils.isEmpty(fuel_display)) return fuel_display;
        else return (fuel == null ? "" : fuel);
    }

    @NonNull
    public String getFuel() {
        return (fuel == null ? "" : fuel);
    }
}
