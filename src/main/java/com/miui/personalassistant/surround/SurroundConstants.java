/*
 * Holds surround feature constants: food, attractions and shopping category codes, favorite like
 * and cancel types, and the Meituan package name.
 */
package com.miui.personalassistant.surround;

public final class SurroundConstants {
  public static final int CATE_ATTRACTIONS = 2;
  public static final int CATE_FOOD = 1;
  public static final int CATE_SHOPPING = 3;
  public static final int FAV_TYPE_CANCEL = 2;
  public static final int FAV_TYPE_LIKE = 1;
  public static final String PKG_NAME_MEITUAN = "com.sankuai.meituan";
}
