package com.zenrolio.foundation.android;

/**
 * Holds one int constant named theme; the class has no other members.
 */
public final class ThemeIds {
  public static final int theme = 2132083456;
}
