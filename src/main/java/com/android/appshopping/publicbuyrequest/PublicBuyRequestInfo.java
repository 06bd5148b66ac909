package com.android.appshopping.publicbuyrequest;

/**
 * Field names match the keys the request is serialized with, so renaming them changes the payload.
 */
public class PublicBuyRequestInfo {

	public int MembID;// 詢價者
	public int CataID;// 商品類別ID
	private String Title;// 本次詢問標的
	private String Content;// 需求內容
	private String ReqPic;// 需求圖片
	private String Company;// 公司名稱
	private String Contactor;// 交貨窗口
	private String Tel;// 電話
	private String Mobile;// 手機
	private String Addr;// 地址
	private String ZipCode;// 郵遞區號
	private String Email;// 電子郵件
	private int KeyID;// 商品指定ID
	private String ReqNum;// 需求數量(採購)
	private String ReqSize;// 需求尺寸(採購)
	private String ReqPrice;// 需求單價(採購)
	private String ReqPkg;// 需求包裝(採購)
	private String PubDate;// 徵求日期
	private String ValidTo;// 有效日期
	private String IM;// 即時通

	public int PComposition;
	public int PWeave;
	public String PUse;
	public String PQuality;
	/**
	 * Starts as "", which is sent when no scope is picked.
	 */
	public String PScope = "";
	public int Stretch;
	/**
	 * 1 when the phone number is public, 0 otherwise.
	 */
	public int OpenContact = 0; //公開電話

	public void setContactor(String contactor) {
		Contactor = contactor;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setProName(String proName) {
		Title = proName;
	}

	public void setPublicTime(String time) {
		PubDate = time;
	}

	public void setReqPic(String reqPic) {
		ReqPic = reqPic;
	}

}
