/*
 * Carries a driver's account and document fields, plus a nested CarMessage, through Android
 * parcels. The Parcel constructor and writeToParcel share one fixed order: ten strings, the sex
 * int, the nested car, then role. Most setters return this for chaining; setRole does not.
 * getCarMessage creates the nested car on first access, so callers can fill car fields without
 * checking for null.
 */
package com.renrinix.driver.form_mingdi.network_pin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverMessage implements Parcelable {

    /**
     * String fields start as "", so a fresh instance never returns null from these getters unless
     * null is set or unparceled.
     */
    private String phone = "";
    private String password = "";
    private String name = "";
    private String card = "";
    private String years = "";
    private String licence = "";
    private String travel = "";
    private String insurance = "";
    /**
     * 相册
     */
    private String photo = "";
    /**
     * 行驶证有限期
     */
    private String annualTime = "";
    /**
     * sex and role default to 0 when no setter has run.
     */
    private int sex;
    /**
     * May be null after construction, after setCarMessage(null), or after unparceling a parcel
     * that held no car; getCarMessage covers all three cases.
     */
    private CarMessage mCarMessage;
    private int role;

    public DriverMessage() {
    }

    /**
     * Reads ten strings, sex, the nested car, then role, the exact order writeToParcel writes
     * them; a mismatch shifts every later value.
     */
    protected DriverMessage(Parcel in) {
        phone = in.readString();
        password = in.readString();
        name = in.readString();
        card = in.readString();
        years = in.readString();
        licence = in.readString();
        travel = in.readString();
        insurance = in.readString();
        photo = in.readString();
        annualTime = in.readString();
        sex = in.readInt();
        // Uses CarMessage's class loader so the nested object's CREATOR can be found; a null
        // written on the other side comes back as null here.
        mCarMessage = in.readParcelable(CarMessage.class.getClassLoader());
        role = in.readInt();
    }

    public String getPhone() {
        return phone;
    }

    public DriverMessage setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public DriverMessage setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getName() {
        return name;
    }

    public DriverMessage setName(String name) {
        this.name = name;
        return this;
    }

    public String getCard() {
        return card;
    }

    public DriverMessage setCard(String card) {
        this.card = card;
        return this;
    }

    public String getYears() {
        return years;
    }

    public DriverMessage setYears(String years) {
        this.years = years;
        return this;
    }

    public String getLicence() {
        return licence;
    }

    public DriverMessage setLicence(String licence) {
        this.licence = licence;
        return this;
    }

    public String getTravel() {
        return travel;
    }

    public DriverMessage setTravel(String travel) {
        this.travel = travel;
        return this;
    }

    public String getInsurance() {
        return insurance;
    }

    public DriverMessage setInsurance(String insurance) {
        this.insurance = insurance;
        return this;
    }

    public String getPhoto() {
        return photo;
    }

    public DriverMessage setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public String getAnnualTime() {
        return annualTime;
    }

    public DriverMessage setAnnualTime(String annualTime) {
        this.annualTime = annualTime;
        return this;
    }

    public int getSex() {
        return sex;
    }

    public DriverMessage setSex(int sex) {
        this.sex = sex;
        return this;
    }

    /**
     * Lazily creates and stores an empty CarMessage, so the getter never returns null and edits
     * made through the returned object stay attached to this driver.
     */
    public CarMessage getCarMessage() {
        if (mCarMessage == null) {
            mCarMessage = new CarMessage();
        }
        return mCarMessage;
    }

    /**
     * Passing null is allowed; the next getCarMessage call then replaces it with a fresh empty
     * car.
     */
    public DriverMessage setCarMessage(CarMessage carMessage) {
        mCarMessage = carMessage;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.password);
        dest.writeString(this.name);
        dest.writeString(this.card);
        dest.writeString(this.years);
        dest.writeString(this.licence);
        dest.writeString(this.travel);
        dest.writeString(this.insurance);
        dest.writeString(this.photo);
        dest.writeString(this.annualTime);
        dest.writeInt(this.sex);
        // The nested car writes itself through its own writeToParcel and receives the same flags;
        // a null car is written as null and read back as null.
        dest.writeParcelable(mCarMessage, flags);
        dest.writeInt(this.role);
    }

    public static final Parcelable.Creator<DriverMessage> CREATOR = new Parcelable.Creator<DriverMessage>() {
        @Override
        public DriverMessage createFromParcel(Parcel source) {
            return new DriverMessage(source);
        }

        @Override
        public DriverMessage[] newArray(int size) {
            return new DriverMessage[size];
        }
    };

    public int getRole() {
        return role;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be used in a setter chain.
     */
    public void setRole(int role) {
        this.role = role;
    }
}
