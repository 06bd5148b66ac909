/*
 * Image upload data: one RefId plus string arrays of names, specs, old files and picture data.
 */
package com.android.appshopping.pojo;

public class UpLoadImgInfo
{
	public int RefId;// 关联主键id
	public String[] FileName;// 图片名称或备注信息数组
	public String[] Spec;// 图片规格数组
	public String[] OldFiles;
	public String[] Pic;  // 图片文件数据
}
