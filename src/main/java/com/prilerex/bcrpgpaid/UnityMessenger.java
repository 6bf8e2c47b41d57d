/*
 * Callback for sending a named method call with one string value to a named object.
 */
package com.prilerex.bcrpgpaid;

public interface UnityMessenger {
    void sendMessage(String objName, String methodName, String value);
}
