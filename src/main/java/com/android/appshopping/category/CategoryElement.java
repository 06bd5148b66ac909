/*
 * Flat category entry that CategoryStore writes to and reads from its XML file and
 * LoadCategoriesTask fills from server JSON. Parents are held as PCataID ids, not object
 * references, so walking up the tree means looking each id up again.
 */
package com.android.appshopping.category;

public class CategoryElement{


	public static final int NO_PARENT = -1;     	
	
	
	private String CName;
	private int CataID;
	private int Level;
	private int PCataID;
	private boolean chooseAble;
	private int CataType;
	private int IsMain;
	
	/**
	 * Sts is not written to the XML file, so it reads 0 after loading; LoadCategoriesTask keeps
	 * only entries whose Sts is 1.
	 */
	public int Sts;
	
	
	public CategoryElement(String cname, int cataid, int level, int pcataid, boolean chooseAble, int cataType, int isMain){
		CName= cname;
		CataID= cataid;
		Level = level;
		PCataID = pcataid;
		this.chooseAble = chooseAble;
		CataType = cataType;
		this.IsMain = isMain; 
	}
	
	/**
	 * Leaves CName null and all numbers 0; the XML loader and the JSON parser fill it in from
	 * there.
	 */
	public CategoryElement(){
		
	}
	

	public String getCName() {
		return CName;
	}

	public int getCataID() {
		return CataID;
	}

	public int getCataType() {
		return CataType;
	}

	
	public int getIsMain() {
		return IsMain;
	}

	
	public int getLevel() {
		return Level;
	}

	public int getPCataID() {
		return PCataID;
	}

	public boolean isChooseAble() {
		return chooseAble;
	}

	public void setCName(String cName) {
		CName = cName;
	}

	public void setCataID(int cataID) {
		CataID = cataID;
	}

	public void setCataType(int cataType) {
		CataType = cataType;
	}

	public void setChooseAble(boolean chooseAble) {
		this.chooseAble = chooseAble;
	}
	
	
	public void setIsMain(int isMain) {
		IsMain = isMain;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public void setPCataID(int cataID) {
		PCataID = cataID;
	}
	
	
	
}
