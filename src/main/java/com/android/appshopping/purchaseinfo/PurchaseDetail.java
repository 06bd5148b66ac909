/*
 * Serializable value object that carries one purchase request to the detail screen through an
 * Intent extra. Every field is public and may be null; the screen shows empty text in place of
 * null strings. Each setter only assigns its field.
 */
package com.android.appshopping.purchaseinfo;

import java.io.Serializable;

public class PurchaseDetail implements Serializable {
	/**
	 * The detail screen passes this to the category filter's isUnderRoot to choose between the
	 * fabric and the accessory layout.
	 */
	public int listId;
	public String catName;
	public String content;
	public String title;
	/**
	 * A non-null value starts the picture download on the detail screen; it is also used as the
	 * full-size image tag.
	 */
	public String picUrl;
	public String scope;
	public String quality;
	public String use;
	public String weave;
	public String composition;
	public String stretch;
	public String contactName;
	public String mobile;

	public void setListId(int listId) {
		this.listId = listId;
	}


	public void setStretch(String stretch) {
		this.stretch = stretch;
	}
	

	public void setComposition(String composition) {
		this.composition = composition;
	}


	public void setWeave(String weave) {
		this.weave = weave;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}


	public void setScope(String scope) {
		this.scope = scope;
	}



	public void setTitle(String title) {
		this.title = title;
	}


	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}


	public void setCatName(String catName) {
		this.catName = catName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
