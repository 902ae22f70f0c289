/*
 * Prints "Father" to standard output each time an instance is constructed.
 */
package com.zalvidor.utils.ui;

class Father {
	public Father(){
		System.out.println("Father");
		
	}
}
