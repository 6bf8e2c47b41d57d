/*
 * Wraps the billing service in a bind-then-use sequence: startSetup must bind and report before
 * the purchase, query or consume calls, which all go through the service field it fills. A
 * purchase runs in two halves: launchPurchaseFlow stores the request code, item type and listener,
 * and handleActivityResult later matches the screen's answer against them, verifies it and builds
 * a Purchase. Inventory queries and consumes each run on a new thread and post their listener call
 * to the main looper through mainHandler. dispose unbinds and drops the service and any waiting
 * purchase listener.
 */
package com.unity3d.plugin.downloader.licensing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.plugin.downloader.status.LicenseValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3). A purchase is accepted only when its
 * data verifies against its signature with the public key. The async members call the service off
 * the main thread and call their listeners back on the main thread.
 */
public class BillingHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // The helper's own codes
    public static final int HELPER_REMOTE_EXCEPTION = -1001;
    public static final int HELPER_BAD_RESPONSE = -1002;
    public static final int HELPER_VERIFICATION_FAILED = -1003;
    public static final int HELPER_SEND_INTENT_FAILED = -1004;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public interface OnSetupFinishedListener {
        void onSetupFinished(CheckError result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(CheckError result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(CheckError result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, CheckError result);
    }

    private final Context context;
    private final String publicKey;
    /**
     * Worker threads post their results here, so listeners always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;
    /**
     * Set on connection and cleared on disconnect or dispose; the calls below use it without a
     * null check, so they rely on setup having connected.
     */
    private IInAppBillingService service = null;
    private ServiceConnection serviceConnection = null;
    /**
     * Filled during setup; queryInventoryAsync asks for subscription purchases only when this is
     * true.
     */
    private boolean subscriptionsSupported = false;
    /**
     * These three fields describe the one purchase in flight; a new launch overwrites them, so
     * only the latest flow's answer is recognised.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnPurchaseFinishedListener purchaseListener = null;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void log(String message) {
        if (debugLogging) Log.d("BillingHelper", message);
    }

    /**
     * Binds to the billing service; the listener hears whether in-app billing is supported.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        // The support checks run in the connection callback, so the listener hears the result only
        // after the service has connected, on the main thread where Android delivers connection
        // callbacks.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // Starts as unavailable so that a null interface reports billing unavailable
                // instead of OK.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                        // Subscription support is only recorded as a flag; the setup result
                        // reflects in-app support alone.
                        subscriptionsSupported = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    }
                } catch (RemoteException e) {
                    response = HELPER_REMOTE_EXCEPTION;
                }
                log("Setup finished: " + response);
                listener.onSetupFinished(new CheckError(response, "Billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When binding fails, the listener is called at once, before startSetup returns, and no
        // connection is kept for dispose to unbind.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onSetupFinished(new CheckError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    public boolean subscriptionsSupported() {
        return subscriptionsSupported;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Opens the service's purchase screen; its answer comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            // A bundle without RESPONSE_CODE counts as OK here.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new CheckError(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These fields are stored only once a buy intent is obtained, so a refused request
            // leaves an earlier flow's state as it was.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // The answer arrives in the activity's onActivityResult, which must pass it to
            // handleActivityResult with the same request code.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (SendIntentException e) {
            // The listener was stored above before the send failed; clearing it stops a later
            // result with this code from being reported a second time.
            purchaseListener = null;
            listener.onPurchaseFinished(new CheckError(HELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new CheckError(HELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false for a result that isn't the answer of a purchase screen this helper opened.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is taken and cleared before any callback, so each flow is answered once and
        // a repeated result with the same code returns false.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        // Any result code other than RESULT_OK, such as RESULT_CANCELED, is reported as a user
        // cancel (response 1).
        int response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with no data intent gives HELPER_BAD_RESPONSE (-1002).
            response = data == null ? HELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        }
        log("Purchase result: " + resultCode + ", response " + response);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new CheckError(response, "Purchase failed"), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Data with no signature, or one not made with the constructor's key, fails with -1003 and
        // no Purchase.
        if (!LicenseValidator.verifySignature(publicKey, purchaseData, signature)) {
            listener.onPurchaseFinished(new CheckError(HELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
            return true;
        }
        try {
            // The item type is the one saved at launch, because the answer itself doesn't carry
            // it.
            listener.onPurchaseFinished(new CheckError(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchasingItemType, purchaseData, signature));
        } catch (JSONException e) {
            // Malformed JSON in data that did verify gives -1002.
            listener.onPurchaseFinished(new CheckError(HELPER_BAD_RESPONSE, "Failed to parse purchase data"), null);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Owned purchases, and with querySkuDetails the details of the in-app SKUs in moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        // Runs on a fresh thread because the service calls block. inv is filled in place and
        // passed to the listener even when a step fails, so it may hold the purchases found before
        // the failure.
        new Thread(() -> {
            final Inventory inv = new Inventory();
            int response;
            try {
                response = queryPurchases(inv, ITEM_TYPE_INAPP);
                // Each step runs only while the previous one returned OK, so the first failing
                // code is the one reported.
                if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                    response = queryPurchases(inv, ITEM_TYPE_SUBS);
                }
                if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                    response = querySkuDetails(inv, moreSkus);
                }
            } catch (RemoteException e) {
                response = HELPER_REMOTE_EXCEPTION;
            } catch (JSONException e) {
                response = HELPER_BAD_RESPONSE;
            }
            final CheckError result = new CheckError(response, "Inventory query");
            mainHandler.post(() -> listener.onQueryInventoryFinished(result, inv));
        }).start();
    }

    /**
     * Adds every owned item of one type to inv, page by page, and returns the first non-OK code.
     */
    int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
        String continuationToken = null;
        do {
            // The first call passes a null token, and each later call passes the token the
            // previous page returned; the loop ends when a page has none.
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continuationToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // If either list is missing, the whole query fails with -1002, even after earlier
            // pages were added.
            if (dataList == null || signatureList == null) return HELPER_BAD_RESPONSE;
            for (int i = 0; i < dataList.size(); i++) {
                // Data and signature at the same index belong together. An entry that doesn't
                // verify is logged and left out, and the query still succeeds.
                if (LicenseValidator.verifySignature(publicKey, dataList.get(i), signatureList.get(i))) {
                    inv.addPurchase(new Purchase(itemType, dataList.get(i), signatureList.get(i)));
                } else {
                    log("Purchase signature verification failed: " + dataList.get(i));
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null);
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Looks up details for the given SKUs under the in-app type only.
     */
    int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
        // With no SKUs to ask about, it returns OK without a service call.
        if (skus == null || skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        // The SKUs are copied into an ArrayList because putStringArrayList only accepts that type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
        int response = getResponseCode(details);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        if (detailsList == null) return HELPER_BAD_RESPONSE;
        for (String json : detailsList) {
            inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            int response;
            try {
                // The purchase's token names what to consume; the SKU only labels the result
                // message.
                response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
            } catch (RemoteException e) {
                response = HELPER_REMOTE_EXCEPTION;
            }
            final CheckError result = new CheckError(response, "Consume " + purchase.getSku());
            mainHandler.post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }

    /**
     * This can be called again: serviceConnection is null after the first call, so unbindService
     * isn't repeated.
     */
    public void dispose() {
        if (serviceConnection != null) context.unbindService(serviceConnection);
        serviceConnection = null;
        service = null;
        // With the listener dropped, a later purchase result makes handleActivityResult return
        // false.
        purchaseListener = null;
    }

    /**
     * A missing code counts as OK, as the service leaves it out then.
     */
    static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // The code is read as any Number, so an Integer or a Long works: 7L gives 7, and a null
        // bundle gives 0.
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }
}
