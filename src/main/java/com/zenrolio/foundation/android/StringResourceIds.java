/*
 * Holds three int constants named first, second and third, and nothing else.
 */
package com.zenrolio.foundation.android;

public final class StringResourceIds {
  public static final int first = 2131623974;

  public static final int second = 2131624019;

  public static final int third = 2131624134;
}
