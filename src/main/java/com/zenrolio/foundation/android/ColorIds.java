/*
 * Holds one int constant named color; the class has no other members.
 */
package com.zenrolio.foundation.android;

public final class ColorIds {
  public static final int color = 2130968888;
}
