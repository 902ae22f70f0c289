/*
 * Keeps one lazily created instance, returned by every getUserManager call.
 */
package com.zalvidor.utils.ui;

public class UserManager {
	private static UserManager umInstance = null;
	private UserManager(){
		
	}
	public static UserManager getUserManager(){
		if(umInstance==null){
			umInstance =new UserManager();
		}
		return umInstance;
	}
}
