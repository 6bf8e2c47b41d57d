package com.prilerex.bcrpgpaid;

/**
 * Constants for the application.
 */
public final class PermissionConstants {
  // c2dm
  public static final String c2dMessagePermission = "com.prilerex.bcrpgpaid.permission.C2D_MESSAGE";
}
