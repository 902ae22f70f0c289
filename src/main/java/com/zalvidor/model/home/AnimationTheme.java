/*
 * Holds a download URL for an animation theme.
 */
package com.zalvidor.model.home;

public class AnimationTheme {

    public String downloadurl;

}
