/*
 * Holds one vehicle record: agency and vehicle ids, plate, unit and SIM details, a fix time, a
 * mode name, and numeric type and online fields. It implements Serializable and declares no
 * transient fields, so every field is written when an instance is serialized. All accessors store
 * and return values unchanged.
 */
package com.norrolin.bean;

import java.io.Serializable;

public class CarDatas implements Serializable{

    /**
     * The int ids default to 0 when never set, so an unset id looks the same as an id of zero; the
     * string fields default to null.
     */
    private int agency_id;
    private String agencyName;
    private int vehicle_id ;
    private String area;
    private String telecom;
    private String number_plate ;
    private String call_letter;
    private String unittype ;
    private String plate_color;

    private String sim_type;
    /**
     * Stored as a raw string; nothing here parses or validates the time format.
     */
    private String fix_time ;
    private int unit_id ;
    private String mode_name;
    /**
     * A numeric type code kept as an int; this class gives it no meaning and accepts any value.
     */
    private int vehicle_type;
    /**
     * An int rather than a boolean, so any value may be stored; the class does not restrict it to
     * 0 and 1.
     */
    private int is_online;

    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
    }




    public String getMode_name() {
        return mode_name;
    }

    public void setMode_name(String mode_name) {
        this.mode_name = mode_name;
    }



    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }



    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public int getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(int agency_id) {
        this.agency_id = agency_id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }


    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTelecom() {
        return telecom;
    }

    public void setTelecom(String telecom) {
        this.telecom = telecom;
    }

    public String getNumber_plate() {
        return number_plate;
    }

    public void setNumber_plate(String number_plate) {
        this.number_plate = number_plate;
    }

    public String getCall_letter() {
        return call_letter;
    }

    public void setCall_letter(String call_letter) {
        this.call_letter = call_letter;
    }

    public String getUnittype() {
        return unittype;
    }

    public void setUnittype(String unittype) {
        this.unittype = unittype;
    }

    public String getPlate_color() {
        return plate_color;
    }

    public void setPlate_color(String plate_color) {
        this.plate_color = plate_color;
    }

    public String getSim_type() {
        return sim_type;
    }

    public void setSim_type(String sim_type) {
        this.sim_type = sim_type;
    }

    public String getFix_time() {
        return fix_time;
    }

    public void setFix_time(String fix_time) {
        this.fix_time = fix_time;
    }

}
