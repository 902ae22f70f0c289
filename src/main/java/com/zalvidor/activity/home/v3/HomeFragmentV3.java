package com.zalvidor.activity.home.v3;

import com.zalvidor.activity.home.HomeFragment;

/**
 * Home page root of the v3 generation: the same snow container as {@link HomeFragment}.
 */
public class HomeFragmentV3 extends HomeFragment {
}
