/*
 * Holds one image slot for the driver's image editor, and parcels it so a list of slots can pass
 * between screens. A slot starts as the "add" tile from getAddDriverImage or as a plain instance;
 * the setters then record the local file, the server address, the type and the upload percent as
 * an upload moves on.
 */
package com.renrinix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrinix.driver.utils.ImageUrlUtils;

/**
 * A driver's or vehicle's image: its address as the server keeps it ({@link #getOriginalUrl}) and
 * as it is shown ({@link #getImgUrl}); while edited also the local file and upload progress. Type 0
 * is uploaded, 1 uploading, 2 the "add" tile.
 */
public class DriverImage implements Parcelable {

    private String imgUrl;
    private String localUrl;
    private int type;
    private float percent;

    public DriverImage() {
    }

    /**
     * The "add" tile has neither address nor file set; only its type of 2 tells it apart.
     */
    public static DriverImage getAddDriverImage() {
        DriverImage image = new DriverImage();
        image.type = 2;
        return image;
    }

    /**
     * This returns the stored address after ImageUrlUtils.changeUrl. Use getOriginalUrl wherever
     * the stored form is needed, for example when the address is sent back to the server.
     */
    public String getImgUrl() {
        return ImageUrlUtils.changeUrl(imgUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOriginalUrl() {
        return imgUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them. A field added to one
     * method must be added at the same position in the other, or every later value is read
     * wrongly.
     */
    protected DriverImage(Parcel in) {
        imgUrl = in.readString();
        localUrl = in.readString();
        type = in.readInt();
        percent = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(localUrl);
        dest.writeInt(type);
        dest.writeFloat(percent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses CREATOR to rebuild instances and arrays from a Parcel; it must
     * stay public static and named CREATOR.
     */
    public static final Creator<DriverImage> CREATOR = new Creator<DriverImage>() {
        @Override
        public DriverImage createFromParcel(Parcel in) {
            return new DriverImage(in);
        }

        @Override
        public DriverImage[] newArray(int size) {
            return new DriverImage[size];
        }
    };
}
