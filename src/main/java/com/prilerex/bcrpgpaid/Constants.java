package com.prilerex.bcrpgpaid;

/**
 * Constants for the application.
 */
public final class Constants {
}
