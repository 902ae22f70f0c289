/*
 * Declares an abstract class with no members for subclasses to inherit.
 */
package com.zalvidor.activity;

public abstract class BaseStubLayout {
}
