package com.braravia.jjcm.adapter;

/**
 * The type of HomeFragment's ad pager field, which nothing assigns or constructs.
 */
public class AdsPagerAdapter {
}
