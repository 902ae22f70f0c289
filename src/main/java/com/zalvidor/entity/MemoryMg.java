/*
 * getInstance creates the shared object on its first call and returns that same object afterwards,
 * so its callers all read and write one CityID.
 */
package com.zalvidor.entity;

import java.io.Serializable;

/**
 * 保存城市站的 CityID
 * 在一次应用生命周期内重复使用
 */
public class MemoryMg implements Serializable{
	private static MemoryMg instance;
	public static MemoryMg getInstance(){
		if(instance == null){
			instance = new MemoryMg();
		}
		return instance;
	}
	private static final long serialVersionUID = -6620573795168088727L;
	public String CityID="";
	
}
