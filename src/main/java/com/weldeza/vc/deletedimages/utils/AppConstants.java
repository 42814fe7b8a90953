/*
 * Fixed grid numbers: one unit of item spacing and three columns.
 */
package com.weldeza.vc.deletedimages.utils;

public class AppConstants {

    public static final int ITEM_DECORATOR_SPACING = 1;
    public static final int ITEM_DECORATOR_SPAN = 3;

    public static final int GRID_COLUMNS_NUM = 3;
}
