/*
 * Two compile-time constant switches, both set to false.
 */
package com.prilerex.bcrpgpaid;

public class DebugFlags {
	public static final boolean DEBUG_MODE = false;
	public static final boolean TEST_MODE = false;
}
