package com.android.appshopping.order;

import java.io.Serializable;

/**
 * Passed between activities as a Serializable extra and written to JSON by Gson. Gson uses these
 * field names as the JSON keys.
 */
public class Order implements Serializable {
	//序列化
	private static final long serialVersionUID = 3L;
	//订单id
	public int OrderID;
	//公司id
	public int CompID;
	//公司名称
	public String ComName;
	//会员id
	public int MembID;
	//生成时间
	public String CreateTime;
	//是否支付
	public int IsPay;
	//是否收货
	public int IsRece;
	//是否收发货
	public int IsSend;
	//状态
	public int Sts;
	//订单编号
	public String OrderNo;
	//总价
	public float TotalFee;
	//运费
	public float TransFee;
	//备注
	public String Memo;
	//支付方式
	public int PayMethod;
	//货币单位
	public String Unit;
	//接受人
	public String Receivor;
	//收货地址
	public String RecAddr;
	//电话
	public String RecPhone;
	//手机号码
	public String RecMobile;
	//订单类型
	public int OrderType;
}
