/*
 * Holds a single package-private fid string with no accessors.
 */
package com.zalvidor.entity;

public class AddressAddedCondition {
	String fid;
}
