/*
 * Plain holder for one advertisement record. It is filled field by field from the server's JSON or
 * from the saved XML file, and every field is written back to that XML as text.
 */
package com.android.appshopping.ad;

public class ADElement {
    public String AdLocID;
    public String AdLocCode;

    public void setAdLocCode(String AdLocCode) {
        this.AdLocCode = AdLocCode;
    }

    public void setAdID(int AdID) {
        this.AdID = AdID;
    }

    public void setPlayStart(String PlayStart) {
        this.PlayStart = PlayStart;
    }

    public void setPlayEnd(String PlayEnd) {
        this.PlayEnd = PlayEnd;
    }

    public void setPlayTime(String PlayTime) {
        this.PlayTime = PlayTime;
    }

    public void setImages(String Images) {
        this.Images = Images;
    }

    public void setMType(int MType) {
        this.MType = MType;
    }

    public void setAdLocID(String AdLocID) {
        this.AdLocID = AdLocID;
    }

    public int AdID;
    public String PlayStart;
    public String PlayEnd;
    public String PlayTime;



    public String Images;
    /**
     * Only records whose MType is 3 are kept by the loader and given an image path.
     */
    public int MType;
}
