/*
 * User details returned after a successful login, held in public fields. MembID starts at 0 and
 * Status starts as an empty LoginState, so both can be read before data arrives. Every other field
 * keeps its Java default.
 */
package com.android.appshopping.pojo;

// 登录成功结果返回信息
public class LoginReturnResult 
{
	/** 用户主键 */
	public int MembID = 0;
	/** 用户名称 */
	public String Login;
	/** 用户类型 */
	public String MemberType;
	/** 用户登录信息 */
	public LoginState Status = new LoginState();
	
	/** 用户类型 */
	public int MType;
	/** 用户可用积分 */
	public String Points;
	/** 用户等级 */
	public String CLevel;
	/**
	 * Held as a String here, while BusinessItem holds CompID as an int.
	 */
	public String CompID;
	/** 用户所在公司名称 */
	public String Company;
	/** 用户真实名称 */
	public String RealName;
	public String CardID;
	public String Tel;
	public String Mobile;
	public String Fax;
	public String Email;
	public String IM_ww;
	public String IM_qq;
	public String IM_msn;
	public String IM_wx;
	public String Skype;
	public String RegTime;
	public String Memo;
	public String Sex;
	public String Career;
	public String DeptName;
	public String Others;
	/** 用户身份认证 */
	public boolean IsAuth;
	
	/** 识别码 */
	public String CardInfo;
	/** 识别码类型 */
	public String CardType;
	
	/**
	 * Plain int, separate from the LoginState object held in Status.
	 */
	public int Sts;
}
