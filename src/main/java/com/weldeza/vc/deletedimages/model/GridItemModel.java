/*
 * Holds one grid photo's path or URL together with its selected flag, and lets the pair travel
 * between Android components inside a Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, string first and flag second. CREATOR rebuilds instances through
 * that constructor.
 */
package com.weldeza.vc.deletedimages.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GridItemModel implements Parcelable {

    private String pictureUrl;
    private Boolean isSelected;

    public GridItemModel(String pictureUrl, Boolean isSelected) {
        this.pictureUrl = pictureUrl;
        this.isSelected = isSelected;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pictureUrl);
        // writeValue is used because the flag is a boxed Boolean that may be null, and readValue
        // gives null back unchanged.
        dest.writeValue(this.isSelected);
    }

    protected GridItemModel(Parcel in) {
        this.pictureUrl = in.readString();
        this.isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GridItemModel> CREATOR = new Parcelable.Creator<GridItemModel>() {
        @Override
        public GridItemModel createFromParcel(Parcel source) {
            return new GridItemModel(source);
        }

        @Override
        public GridItemModel[] newArray(int size) {
            return new GridItemModel[size];
        }
    };
}
