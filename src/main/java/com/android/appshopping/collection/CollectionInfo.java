package com.android.appshopping.collection;

/**
 * One favorite row. Field names match the server's JSON keys, except iconUrl (read from Pic1) and
 * checkedType, which tracks selection.
 */
public class CollectionInfo {

	public int MembID;// 会员编号
	public int FType;// 关注的类型 1：表示供应商；2：表示商品
	public int KeyID;// 关注的主键编号 商品编号或供应商编号
	public String Title;// 关注的名称
	public String FLabel;// 备注
	public String URL;
	public String FDate;// 收藏的时间
	public int FavoriteID;// 关注编号
	public String iconUrl;
	public int checkedType;//选中类型 0表示未选中  1表示选中
}
