/*
 * Holds one car's details (ids, seat count and text fields such as type, brand and colour) so they
 * can travel inside Android parcels. Values are set through chainable setters and read back
 * through getters. The Parcel constructor rebuilds an instance by reading the fields in exactly
 * the order writeToParcel writes them. CREATOR is the hook Android uses to build instances and
 * arrays from a parcel.
 */
package com.renrinix.driver.form_mingdi.network_pin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CarMessage implements Parcelable {

    /**
     * Both ids start at -1, not 0, so a fresh instance reports -1 for typeID and brandID until a
     * setter runs.
     */
    private int typeID = -1;
    private int brandID = -1;
    private int seat;
    /**
     * Text fields start as empty strings, so a fresh instance returns "" rather than null from its
     * getters; a setter or a parcel that carries null can still put null here.
     */
    private String carType = "";
    private String carBrand = "";
    private String colour = "";
    private String brand = "";

    private String brandHead = "";

    public CarMessage() {
    }

    /**
     * Must read the same fields in the same order as writeToParcel: three ints, then five strings,
     * or every value after the first mismatch shifts.
     */
    protected CarMessage(Parcel in) {
        typeID = in.readInt();
        brandID = in.readInt();
        seat = in.readInt();
        carType = in.readString();
        carBrand = in.readString();
        colour = in.readString();
        brand = in.readString();
        brandHead = in.readString();
    }

    public String getBrandHead() {
        return brandHead;
    }

    /**
     * Every setter returns this so calls chain, e.g. new CarMessage().setSeat(4).setColour(c)
     * yields one object with both values set.
     */
    public CarMessage setBrandHead(String brandHead) {
        this.brandHead = brandHead;
        return this;
    }

    public int getTypeID() {
        return typeID;
    }

    public CarMessage setTypeID(int typeID) {
        this.typeID = typeID;
        return this;
    }

    public int getBrandID() {
        return brandID;
    }

    public CarMessage setBrandID(int brandID) {
        this.brandID = brandID;
        return this;
    }

    public int getSeat() {
        return seat;
    }

    public CarMessage setSeat(int seat) {
        this.seat = seat;
        return this;
    }

    public String getCarType() {
        return carType;
    }

    public CarMessage setCarType(String carType) {
        this.carType = carType;
        return this;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public CarMessage setCarBrand(String carBrand) {
        this.carBrand = carBrand;
        return this;
    }

    public String getColour() {
        return colour;
    }

    public CarMessage setColour(String colour) {
        this.colour = colour;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public CarMessage setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only ints and strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is three ints then five strings; the Parcel constructor must read the same
        // sequence, so adding a field means changing both places in step.
        dest.writeInt(this.typeID);
        dest.writeInt(this.brandID);
        dest.writeInt(this.seat);
        dest.writeString(this.carType);
        dest.writeString(this.carBrand);
        dest.writeString(this.colour);
        dest.writeString(this.brand);
        dest.writeString(this.brandHead);
    }

    /**
     * Android finds this static field by name when unparceling, including when DriverMessage reads
     * its nested car with readParcelable.
     */
    public static final Parcelable.Creator<CarMessage> CREATOR = new Parcelable.Creator<CarMessage>() {
        @Override
        public CarMessage createFromParcel(Parcel source) {
            return new CarMessage(source);
        }

        @Override
        public CarMessage[] newArray(int size) {
            return new CarMessage[size];
        }
    };
}
