package com.android.appshopping.pojo;

import java.io.Serializable;

public class Product implements Serializable {
	/**
	 * Fixed version id; keep it unchanged while field changes stay compatible with already
	 * serialized products.
	 */
	private static final long serialVersionUID = 1L;

	public int ProID;

	public String PName; // 产品名称

	public int type;

	public int CompID; // 所属企业ID

	public String Tel; // 联系电话

	public int Unit; // 计量单位

	public String CompName; // 所属企业名称

	/**
	 * Defaults are 1351 and 1341, not 0 or 1, so treat these fields as codes, not booleans.
	 */
	public int PFree = 1351;// 是否免费寄样

	public int PSpot = 1341; // 是否是现货

	public int PSpotTime = 7; // 现货交期，默认7天

	public String PicDesign; // 设计图

	/**
	 * Pictures start as empty strings, while PicDesign and detailImgPath start null; check both
	 * cases.
	 */
	public String Pic1 = ""; // 产品图片1

	public String Pic2 = ""; // 产品图片2

	public String Pic3 = ""; // 产品图片3

	public String Pic4 = ""; // 产品图片4

	public int PColor; // 是否支持彩打

	public int[] CataID; // 产品所属目录ID

	public float BPrice; // 上架特价

	public float PSpotPrice;

	public float Price; // 产品单价

	public int StartCNT; // 起订量

	public int Stretch;

	public String GramWeight; // 平方克重

	public int ColorType; // 颜色种类

	public int PSpotCNT; // 现货起订量

	public int PFreeTime; // 期货交期

	public int Sts; // 状态

	public int NowsCNT; // 剩余量

	public String ViewCNT;

	public int Onshelf; // 上架状态

	public String Memo; // 描述

	public String Model;

	public String PLabel; // 产品标签

	public String LocNo;

	public String Standard;

	public String PkgInfo; // 包装方式

	public String SendDay; // 发货天数

	public String PubDate; // 产品发布日期

	public String EndDate; // 过期日期

	public String FreeTime; // 期货交期

	public String SpotTime; // 现货交期

	public String DeleteDate;

	public String CataNm; // 目录名称

	public String ProCode; // 自编码

	public String ProInfo; // 产品信息

	public String OnTime;

	public int[] PWeave; // 针织织法

	public int[] PComposition; // 成分

	public int[] PQuality; // 特质

	public int[] PScope; // 适用范围

	public int[] PUse; // 用途

	public String FabricWidth; // 门幅

	public String detailImgPath;

	public void setBPrice(float bPrice) {
		BPrice = bPrice;
	}

	public void setCataID(int[] cataID) {
		CataID = cataID;
	}

	public void setCompId(int compID) {
		CompID = compID;
	}

	// 关键字存放在产品信息中
	public void setKeyword(String keyword) {
		// Writes ProInfo, so it replaces any product info already set.
		ProInfo = keyword;
	}

	public void setNowsCNT(int nowsCNT) {
		NowsCNT = nowsCNT;
	}

	public void setPName(String pName) {
		PName = pName;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public void setProCode(String proCode) {
		ProCode = proCode;
	}

	public void setStartCNT(int startCNT) {
		StartCNT = startCNT;
	}
}
