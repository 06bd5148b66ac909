/*
 * Holds one purchase request as shown in the list and passed on to the detail screen. Its fields
 * are public and read directly by the tasks and the activity, and the setters only assign. The six
 * product attributes from PComposition to Stretch start as empty strings while the other strings
 * start as null, and parseItems never sets those six, so the detail screen receives "" for them.
 */
package com.android.appshopping.purchaseinfo;

import android.graphics.Bitmap;

//采购求购信息
public class MyPurchaseInfo {
    public String URL;
    public int KeyID;
    public int ListID;
    public int CataID;
    public int MembID;
    public int type;
    public String CataNm;
    public String PubDate;//pubdate
    public String FDate;
    public String name;
    public String Contactor;
    public String Mobile;
    public String ReqPic;
    public String PComposition="";
    public String PWeave="";
    public String PUse="";
    public String PQuality="";
    public String PScope="";
    public String Stretch="";
    public String Content;
    /**
     * Decoded ReqPic image, filled during parsing on the worker thread; it stays null when there
     * is no picture or the download fails.
     */
    public Bitmap iconBitmap;
    
    public void setCataId(int CataID) {
		this.CataID = CataID;
	}
	public void setCataNm(String CataNm) {
		this.CataNm = CataNm;
	}
	public void setContactor(String Contactor) {
		this.Contactor = Contactor;
	}
	public void setContent(String Content) {
		this.Content = Content;
	}
	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}
	public void setPComposition(String PComposition) {
		this.PComposition = PComposition;
	}
	public void setPQuality(String PQuality) {
		this.PQuality = PQuality;
	}
	public void setPScope(String PScope) {
		this.PScope = PScope;
	}
	public void setPUse(String PUse) {
		this.PUse = PUse;
	}
	public void setPWeave(String PWeave) {
		this.PWeave = PWeave;
	}
	/**
	 * Sets name, the field parseItems fills from Title.
	 */
	public void setProName(String name) {
		this.name = name;
	}
	public void setReqPic(String ReqPic) {
		this.ReqPic = ReqPic;
	}
	public void setStretch(String Stretch) {
		this.Stretch = Stretch;
	}
}
