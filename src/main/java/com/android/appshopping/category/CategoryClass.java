/*
 * Mutable category record with public fields and setters, able to hold a tree through its children
 * list.
 */
package com.android.appshopping.category;

import java.util.ArrayList;

public class CategoryClass {
	public int id ;
	public int level ;
	public int PCataID ;
	public String code ;
	public String name;
	public int choosable ;
	public int CataType ;
	public int IsMain ;
	public String alias;
	public String letter;
	/**
	 * Null until setChild is called; getChild returns the list exactly as it was stored.
	 */
	public ArrayList<CategoryClass> children;
	
	public CategoryClass(){
		
	}

	public ArrayList<CategoryClass> getChild() {
		return children;
	}

	

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setCataType(int cataType) {
		this.CataType = cataType;
	}

	public void setChild(ArrayList<CategoryClass> child) {
		this.children = child;
	}

	public void setChoosable(int choosable) {
		this.choosable = choosable;
	}	

	public void setCode(String code) {
		this.code = code;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsMain(int isMain) {
		IsMain = isMain;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setPCataID(int cataID) {
		PCataID = cataID;
	}
}
