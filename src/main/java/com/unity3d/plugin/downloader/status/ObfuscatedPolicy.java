package com.unity3d.plugin.downloader.status;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the last licence response in SharedPreferences, obfuscated, and allows access only
 * when that response was "licensed".
 */
public class ObfuscatedPolicy {
    public static final int LICENSED = 0x0;
    public static final int NOT_LICENSED = 0x1;
    // The service could not be reached, or gave no answer that verifies
    public static final int RETRY = 0x123;

    private static final String PREFS_FILE = "com.unity3d.plugin.downloader.status.ObfuscatedPolicy";
    private static final String PREF_LAST_RESPONSE = "lastResponse";

    private final SharedPreferences preferences;
    private final DeviceObfuscator obfuscator;

    public ObfuscatedPolicy(Context context, DeviceObfuscator obfuscator) {
        preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
    }

    public void processServerResponse(int response) {
        // commit writes before returning, so the new value is in place when LicenseValidator reads
        // it straight after.
        preferences.edit().putString(PREF_LAST_RESPONSE, obfuscator.obfuscate(String.valueOf(response), PREF_LAST_RESPONSE)).commit();
    }

    public boolean allowAccess() {
        return getLastResponse() == LICENSED;
    }

    /**
     * Nothing stored, or a value this obfuscator can't read back, counts as RETRY.
     */
    int getLastResponse() {
        String stored = preferences.getString(PREF_LAST_RESPONSE, null);
        try {
            return stored == null ? RETRY : Integer.parseInt(obfuscator.unobfuscate(stored, PREF_LAST_RESPONSE));
        } catch (Exception e) {
            // Any failure to decode or parse, such as a value written under another device's key,
            // reads as RETRY and so denies access.
            return RETRY;
        }
    }
}
