/*
 * Holds the profile edits a user has made but not yet saved, with null strings and a sex of -1
 * marking fields left unchanged. Data is a separate triple of code, key and value, with fixed key
 * names.
 */
package com.zalvidor.activity.profile.setting;

public class ModifyWrapper{
	/**
	 * 上传地址
	 */
	public String head_modify;
	
	/**
	 * 昵称
	 */
	public String name_modify;
	
	/**
	 * 性别 0 女1 男
	 */
	public int sex_modify = -1;
	
	/**
	 * 生日格式2011-07-20
	 */
	public String birth_modify;
	
	public void resetData(){
		head_modify = null;
		name_modify = null;
		sex_modify = -1;
		birth_modify = null;
	}
	public static class Data{
		public static final String KEY_NAME = "truename";
		public static final String KEY_SEX = "sex";
		public static final String KEY_BIRTH = "birthday";
		
		public int code;
		public String key;
		public String value;
		
		public Data(int code, String key, String value){
			this.code = code;
			this.key = key;
			this.value = value;
		}
	}
}
