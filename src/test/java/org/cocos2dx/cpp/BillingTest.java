package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.cocos2dx.cpp.ShadowAppActivity.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.BillingStore;
import com.prisavia.iap.CustomIapHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private BillingStore store;
    private AppActivity activity;

    @Before
    public void setUp() {
        store = Host.installPlay();
        activity = Host.start().get();
        calls.clear();
    }

    /**
     * Uses a fresh RSA pair each time, and the store signs with the private half. Only when asked
     * is the public half given to the game, as a base64 X.509 string with NO_WRAP so it has no
     * line breaks. Idling lets queued main-looper work, such as a service connection callback,
     * run.
     */
    private void payWithOwnKeys(boolean givePublicKeyToGame) throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        store.setSigningKey(pair.getPrivate());
        if (givePublicKeyToGame) {
            PurchaseHelper.initMeta(activity, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            Host.idle();
        }
    }

    /**
     * Replays the device flow. The started intent is the buy screen's intent, which the store
     * answers. The answer is then delivered to the activity's onActivityResult with the request
     * code it was started with.
     */
    private void buy(String sku) throws Exception {
        PurchaseHelper.invokePlat(activity, sku);
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityResult answer = store.answer(screen);
        shadowOf(activity).receiveResult(screen, answer.getResultCode(), answer.getResultData());
        Host.idle();
    }

    /**
     * Reads the store directly to see whether any purchase is still unconsumed.
     */
    private boolean nothingOwned() {
        return store.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
    }

    @Test
    public void paidPurchaseReachesTheGameAndIsConsumed() throws Exception {
        payWithOwnKeys(true);
        buy("coins");
        // The paid flow is expected to tell the game about the same sku twice, and the purchase
        // must end up consumed.
        assertEquals(asList("buyItemOkCallBack coins", "buyItemOkCallBack coins"), calls);
        assertTrue(nothingOwned());
    }

    @Test
    public void unpaidStoreAnswersCancel() throws Exception {
        // With no key, the store answers RESULT_CANCELED with code 1, which the game receives as
        // the failure message "purchase cancel".
        buy("coins");
        assertEquals(asList("buyItemFailCallBack purchase cancel"), calls);
    }

    @Test
    public void purchaseThatPlaceholderKeyCannotVerifyFails() throws Exception {
        // The store signs with a key the game never learned, so the signature check fails and the
        // game gets a failure naming the sku.
        payWithOwnKeys(false);
        buy("coins");
        assertEquals(asList("buyItemFailCallBack coins"), calls);
    }

    @Test
    public void restoreConsumesOwnedPurchases() throws Exception {
        payWithOwnKeys(true);
        // Buys gems directly at the store, outside the game's flow, so restore has to find it
        // among the owned purchases.
        store.answer(new Intent().putExtra("sku", "gems"));
        CustomIapHelper.restore();
        Host.idle();
        assertEquals(asList("buyItemOkCallBack gems"), calls);
        assertTrue(nothingOwned());
    }

    @Test
    public void billingIsNotSetUpWithoutPlay() {
        // Robolectric then refuses binds for the billing action, so setup cannot reach the store.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        PurchaseHelper.initMeta(activity, "key");
        Host.idle();
        assertFalse(CustomIapHelper.hasBillingSetupDone());
    }

    @Test
    public void invokeGameSendsCancelAsFailureAndOnlyLogsOtherTypes() {
        // Result_Cancel and Result_Failure both become buyItemFailCallBack, while code 7 gives no
        // callback.
        PurchaseHelper.invokeGame(PurchaseHelper.Result_Cancel, "a");
        PurchaseHelper.invokeGame(PurchaseHelper.Result_Failure, "b");
        PurchaseHelper.invokeGame(7, "c");
        assertEquals(asList("buyItemFailCallBack a", "buyItemFailCallBack b"), calls);
    }
}
