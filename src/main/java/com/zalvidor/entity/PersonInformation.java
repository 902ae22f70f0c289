package com.zalvidor.entity;

public class PersonInformation {
	public String cust_no;
	public String cust_name;
	public String sex;
	public String birthday;
	public String tel_prefix;
	public String tel_info;
	public String tel_ext;
	public String mobile;
	public String email;
	public String uid;
	/**
	 * Joins prefix and number with no separator; a null part becomes the text "null".
	 */
	public String getTel(){
		return tel_prefix+tel_info;
	}
	
//	cust_no 用户名
//　　　　　　cust_name 会员名字
//　　　　　　sex 性别
//　　　　　　birthday 生日
//　　　　　　 tel_ext 分机
//　　　　　　 mobile 手机号
//　　　　　　　　 email 邮箱
//　　　　　　　　　　　 uid 用户uid	
}
