package com.zalvidor.activity.profile.setting;

/**
 * Profile fields as loaded for the member info screen; it is also cached as JSON in shared
 * preferences and read back from there.
 */
public class MemberInfo {
	/**
	 * 头像
	 */
	public String avatarUrl;
	/**
	 * 昵称
	 */
	public String nickname;
	/**
	 * 真实姓名
	 */
	public String truename;
	/**
	 * 性别0 Women1 man
	 */
	public String sex;
	/**
	 * 生日date
	 */
	public String birthday;
	/**
	 * 婚姻状态
	 */
	public String maritalStatus;
	/**
	 * 学历
	 */
	public String educationalStatus;
	/**
	 * 职业
	 */
	public String occupation;
	/**
	 * 收入
	 */
	public String income;
}
