/*
 * An empty final class with no members.
 */
package com.zenrolio.foundation.advertising.admob;

public final class AdmobConstants {
}
