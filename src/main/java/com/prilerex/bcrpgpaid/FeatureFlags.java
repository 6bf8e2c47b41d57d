/*
 * Holds one compile-time constant switch, set to true.
 */
package com.prilerex.bcrpgpaid;

public final class FeatureFlags {
	public static final boolean ENABLED = true;
}
