/*
 * Holds one int constant named drawable; the class has no other members.
 */
package com.zenrolio.foundation.android;

public final class DrawableIds {
  public static final int drawable = 2131231085;
}
