/*
 * Drives BillingManager through the activity's entry points against the billing service object
 * play, which Robolectric binds for the billing intent. It checks what reaches Unity by reading
 * log lines under the tag "Unity". Each test sets up products and marks items paid with a signing
 * key. It then calls setUpBilling to bind and run setup on the main looper, triggers a flow, and
 * waits for the helper's threads with unityMessages. Purchase screens are answered by hand through
 * the shadow activity, and ownedSkus asks play directly what is still owned after consumes.
 */
package com.prilerex.bcrpgpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingServiceStandIn;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Billing through the activity's calls, with the stand-in Play billing service bound as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Static, so the slow RSA key generation runs once for the whole class; every test signs with
	 * its private key.
	 */
	private static KeyPair keys;
	private final Application app = RuntimeEnvironment.getApplication();
	private BillingServiceStandIn play;
	private UnityPlayerNativeActivity activity;
	private String publicKey;

	@Before
	public void setUp() throws Exception {
		if (keys == null) keys = newKeys();
		// The public key in the Base64 X.509 form that BillingHelper's verification decodes.
		publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		play = new BillingServiceStandIn(app);
		play.addProduct("gem", "inapp", "$1.00", "Gem");
		play.addProduct("coin", "inapp", "$2.00", "Coin");
		play.addProduct("vip", "subs", "$3.00", "VIP");
		// Makes bindService for exactly the billing intent BillingHelper builds connect to play.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), play);
		activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	private static KeyPair newKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private void setUpBilling() {
		activity.IP(publicKey);
		// Running the main looper lets the bind complete and the setup listener run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Waits for the helper's threads until count messages have reached Unity.
	private List<String> unityMessages(int count) throws InterruptedException {
		List<String> messages = new ArrayList<String>();
		// Polls up to 500 times at 10 ms, about five seconds, re-reading the whole log each time.
		// If fewer than count messages arrive, it returns what it has and the caller's asserts
		// fail.
		for (int i = 0; i < 500 && messages.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			messages.clear();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
		}
		return messages;
	}

	// The purchase screen hands back the answer its intent carries.
	private void answerPurchaseScreen(Intent answer) {
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// With no answer given, the screen's own intent comes back as the result data.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, answer == null ? screen.intent : answer);
	}

	private String ownedSkus(String type) {
		// Calls play directly with a null continuation token, so only the first page is listed,
		// for example "[coin]" when only coin is owned.
		return String.valueOf(play.getPurchases(3, app.getPackageName(), type, null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
	}

	private void assertPurchaseReported(List<String> messages, String sku, String payload) throws Exception {
		// A reported purchase is exactly three messages: SPD with the purchase JSON, then SS, then
		// PC.
		assertEquals(3, messages.size());
		String spd = messages.get(0);
		assertTrue(spd.startsWith("AndroidManager.SPD({"));
		// The JSON is whatever sits between "AndroidManager.SPD(" and the final closing
		// parenthesis.
		JSONObject data = new JSONObject(spd.substring("AndroidManager.SPD(".length(), spd.length() - 1));
		assertEquals(sku, data.getString("productId"));
		assertTrue(messages.get(1).startsWith("AndroidManager.SS("));
		// PC carries "rs", the SKU, the token from the purchase JSON and the payload given at
		// purchase.
		assertEquals("AndroidManager.PC(rs  ic " + sku + " tk " + data.getString("purchaseToken") + " pl " + payload + ")", messages.get(2));
	}

	@Test
	public void billingManagerIsCreatedOnceAndSetUp() {
		setUpBilling();
		BillingManager manager = activity.billingManager;
		// A second IP call must keep the same manager, not build a new one.
		activity.IP(publicKey);
		assertSame(manager, activity.billingManager);
		assertTrue(manager.setupDone);
		assertTrue(manager.isSubscriptionSupported());
	}

	@Test
	public void restoreConsumesOwnedPurchase() throws Exception {
		play.setPaid("gem", keys.getPrivate());
		// Buying through play before setup makes gem already owned, with payload "earlier", when
		// the inventory is queried.
		play.getBuyIntent(3, app.getPackageName(), "gem", "inapp", "earlier");
		setUpBilling();
		activity.QI();
		assertPurchaseReported(unityMessages(3), "gem", "earlier");
		// "[]" shows that the restored purchase was consumed.
		assertEquals("[]", ownedSkus("inapp"));
	}

	@Test
	public void skuPricesSentBeforeAndAfterRestore() throws Exception {
		setUpBilling();
		activity.SD("{\"cnt\":2,\"sku0\":\"gem\",\"sku1\":\"coin\"}");
		activity.QI();
		// The first price list must arrive before the second SD call. The order of gem and coin in
		// it isn't fixed, so they are compared as a set.
		List<String> messages = unityMessages(1);
		activity.SD("{\"cnt\":1,\"sku0\":\"coin\"}");
		messages = unityMessages(2);
		String first = messages.get(0), second = messages.get(1);
		JSONObject details = new JSONObject(first.substring("AndroidManager.SD(".length(), first.length() - 1));
		assertEquals("2", details.getString("cnt"));
		assertEquals(new HashSet<String>(Arrays.asList("gem", "coin")), new HashSet<String>(Arrays.asList(details.getString("sk0"), details.getString("sk1"))));
		// Finds which index holds coin, so its price and title can be checked.
		int coin = details.getString("sk0").equals("coin") ? 0 : 1;
		assertEquals("$2.00", details.getString("pr" + coin));
		assertEquals("Coin", details.getString("tt" + coin));
		// The second reply lists only coin, with every value as a string, in the key order cnt,
		// sk, pr, tt.
		assertEquals("AndroidManager.SD({\"cnt\":\"1\",\"sk0\":\"coin\",\"pr0\":\"$2.00\",\"tt0\":\"Coin\"})", second);
	}

	@Test
	public void paidPurchaseIsConsumedAndReported() throws Exception {
		play.setPaid("gem", keys.getPrivate());
		setUpBilling();
		assertTrue(activity.TRP("gem", "pl1"));
		answerPurchaseScreen(null);
		assertPurchaseReported(unityMessages(3), "gem", "pl1");
		assertEquals("[]", ownedSkus("inapp"));
	}

	@Test
	public void failedPurchasesAreReportedWithTheirError() throws Exception {
		setUpBilling();
		activity.TRP("gem", "pl1");
		answerPurchaseScreen(null);
		// Answering the screen for an unpaid product gives response 1, reported as rf with the
		// CheckError text.
		assertEquals("AndroidManager.PC(rf  ic gem pl pl1 errmsg \"CheckError: Purchase failed (response: 1)\")", unityMessages(1).get(0));

		play.setPaid("gem", keys.getPrivate());
		activity.TRP("gem", "pl2");
		// The screen answers with the data of another buy intent, whose payload is "other" instead
		// of "pl2". The helper's result is success, yet the test expects the purchase reported as
		// failed with that success text.
		PendingIntent other = play.getBuyIntent(3, app.getPackageName(), "gem", "inapp", "other").getParcelable("BUY_INTENT");
		answerPurchaseScreen(shadowOf(other).getSavedIntent());
		// Messages accumulate across the three attempts, hence get(1) here and get(2) below.
		assertEquals("AndroidManager.PC(rf  ic gem pl pl2 errmsg \"CheckError: Success (response: 0)\")", unityMessages(2).get(1));

		// Signing with a newly generated key makes verification against publicKey fail with -1003.
		play.setPaid("gem", newKeys().getPrivate());
		activity.TRP("gem", "pl3");
		answerPurchaseScreen(null);
		assertEquals("AndroidManager.PC(rf  ic gem pl pl3 errmsg \"CheckError: Signature verification failed (response: -1003)\")", unityMessages(3).get(2));
	}

	@Test
	public void consumeBySkuLeavesOtherPurchases() throws Exception {
		play.setPaid("gem", keys.getPrivate());
		play.setPaid("coin", keys.getPrivate());
		play.getBuyIntent(3, app.getPackageName(), "gem", "inapp", "g");
		play.getBuyIntent(3, app.getPackageName(), "coin", "inapp", "c");
		setUpBilling();
		activity.TRC("gem");
		assertPurchaseReported(unityMessages(3), "gem", "g");
		// Consuming by SKU removes gem only and leaves coin owned.
		assertEquals("[coin]", ownedSkus("inapp"));
	}

	@Test
	public void subscriptionGoesThroughTheSameFlow() throws Exception {
		play.setPaid("vip", keys.getPrivate());
		setUpBilling();
		// A subscription takes the same launch, verification and report path, and the empty subs
		// list afterwards shows it was consumed as well.
		assertTrue(activity.billingManager.subscribe("vip", "sub1"));
		answerPurchaseScreen(null);
		assertPurchaseReported(unityMessages(3), "vip", "sub1");
		assertEquals("[]", ownedSkus("subs"));
	}
}
