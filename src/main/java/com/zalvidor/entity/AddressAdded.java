/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.zalvidor.entity;

public class AddressAdded {
}
