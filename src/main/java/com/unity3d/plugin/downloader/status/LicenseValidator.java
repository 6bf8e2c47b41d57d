/*
 * Runs one licence check per check call. It binds to the licensing service, asks it to check this
 * package with a fresh random nonce, and receives the answer through verifyLicense, since this
 * object is both the connection and the result listener. Every path ends in finish, which unbinds,
 * stores the response in the policy, and then decides from the policy, not the raw response,
 * whether the listener hears success or an error. A check that can't reach the service is stored
 * as RETRY, which replaces any earlier licensed record.
 */
package com.unity3d.plugin.downloader.status;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Asks Google Play's licensing service about this package, unless the policy already allows
 * access. The listener hears onStateChanged when access is allowed, else onError with the response.
 */
public class LicenseValidator implements ServiceConnection, ILicenseResultListener {
    private final Context context;
    private final ObfuscatedPolicy policy;
    private final String publicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by each check call; finish reports to whichever listener was set last.
     */
    private DownloadStatusListener listener;
    /**
     * A new random value for each check. The signed answer must carry it, so an answer to an
     * earlier check doesn't pass.
     */
    private long nonce;
    /**
     * Lets release unbind only once, and only after a successful bind.
     */
    private boolean bound = false;

    public LicenseValidator(Context context, ObfuscatedPolicy policy, String base64PublicKey) {
        this.context = context;
        this.policy = policy;
        publicKey = base64PublicKey;
    }

    public void check(DownloadStatusListener listener) {
        this.listener = listener;
        // A stored licensed response answers at once, without contacting the service.
        if (policy.allowAccess()) {
            listener.onStateChanged(DownloadStatusListener.stateCompleted);
            return;
        }
        nonce = new SecureRandom().nextLong();
        Intent intent = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            // finish stores RETRY, so the listener hears onError(RETRY).
            finish(ObfuscatedPolicy.RETRY);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ILicensingService service = ILicensingService.Stub.asInterface(binder);
        try {
            if (service == null) {
                finish(ObfuscatedPolicy.RETRY);
            } else {
                // Passing this as the listener makes the service deliver its answer to
                // verifyLicense.
                service.checkLicense(nonce, context.getPackageName(), this);
            }
        } catch (RemoteException e) {
            finish(ObfuscatedPolicy.RETRY);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {}

    /**
     * The service's answer, on one of its threads. A "licensed" answer counts only when its signed
     * data (responseCode|nonce|packageName|...) verifies and carries this check's nonce and package.
     */
    @Override
    public void verifyLicense(final int responseCode, final String signedData, final String signature) {
        // Moved to the main thread so that finish and the listener run there, like the connection
        // callbacks.
        mainHandler.post(() -> {
            int response = responseCode;
            // Only a licensed answer is checked; any other code, such as NOT_LICENSED, is stored
            // as given.
            if (response == ObfuscatedPolicy.LICENSED && !isSignedForThisCheck(responseCode, signedData, signature)) {
                response = ObfuscatedPolicy.RETRY;
            }
            finish(response);
        });
    }

    private boolean isSignedForThisCheck(int responseCode, String signedData, String signature) {
        if (!verifySignature(publicKey, signedData, signature)) return false;
        // split takes a regex, so the pipe is escaped. With nonce 42 and response 0, data
        // "0|42|<package>|..." passes, and "0|41|..." does not.
        String[] fields = signedData.split("\\|");
        return fields.length >= 3 && fields[0].equals(String.valueOf(responseCode))
                && fields[1].equals(String.valueOf(nonce)) && fields[2].equals(context.getPackageName());
    }

    private void finish(int response) {
        // Unbinding comes first, so the connection is released whatever the response.
        release();
        // The response is written before allowAccess reads it back, so the decision rests on what
        // the policy could store and decode.
        policy.processServerResponse(response);
        if (policy.allowAccess()) {
            listener.onStateChanged(DownloadStatusListener.stateCompleted);
        } else {
            listener.onError(response);
        }
    }

    public void release() {
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }

    /**
     * Whether signature is the SHA1withRSA signature of signedData under the base64 X.509 public key.
     */
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        if (signedData == null || signature == null) return false;
        try {
            // The key is decoded again on each call; nothing is cached between verifications.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
