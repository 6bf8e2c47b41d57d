/*
 * Subclass that adds nothing and inherits everything from UnityPlayerNativeActivity.
 */
package com.prilerex.bcrpgpaid;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
