/*
 * Contract for a titled action that changes an image when executed.
 */
package com.zalvidor.component.activity.imagefilter.command;

public interface ImageCommand <T> {
    public CharSequence getTitle();
    public void execute();
}
