/*
 * Wraps Play's in-app billing service, API version 3, for one-time items. startSetup binds the
 * service and records whether billing is supported. launchPurchaseFlow opens the purchase screen,
 * and handleActivityResult finishes that purchase. queryInventoryAsync and consumeAsync post their
 * service calls to the main looper. Results reach callers as IabResult objects through the
 * listener interfaces. Purchase data, from the screen or from the owned list, is checked with
 * verifyPurchase against the app's base64 RSA public key before it counts as successful or enters
 * an inventory. The bound service, the pending request code and the pending listener are shared
 * state: setup must connect before the other calls, and dispose releases all three.
 */
package com.prisavia.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// Talks to Play's in-app billing service, API version 3, for items of type "inapp".
public class IabHelper {
    /**
     * Codes 0 and up are the service's own response codes. The negative ones are set only by this
     * class, in its catch blocks and its verification branch.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final String TAG = "IabHelper";

    /**
     * Gates only logDebug; Log.e and Log.w calls are written whatever this is.
     */
    boolean mDebugLog = false;
    /**
     * True only after the connected service answered isBillingSupported with OK. It stays false
     * after a failed bind and is reset by dispose; callers read it through hasFinishSetupDone.
     */
    boolean mSetupDone = false;
    Context mContext;
    String mSignatureBase64;
    /**
     * Null until onServiceConnected, and null again after a disconnect or dispose. The billing
     * calls below use it without a check, so calling them then ends in their catch blocks.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Bound to the main looper, so both Async methods run their service calls later on the main
     * thread, not on a background thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * State of the one purchase in flight. launchPurchaseFlow sets both fields, and
     * handleActivityResult matches the code and clears the listener so each result is delivered
     * once. A second launch before the result arrives replaces the first listener.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is null unless the purchase data parsed; a purchase that fails the signature check is
     * still passed, with a failure result.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Takes the purchase first and the result second, the reverse of the purchase listener.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Keeps the application context so the later bind and unbind do not hold the Activity passed
     * in. The key is decoded only when a purchase is verified, so a malformed key shows up as
     * failed verification, not here.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public boolean hasFinishSetupDone() {
        return mSetupDone;
    }

    /**
     * The listener is called from onServiceConnected when the bind succeeds. If bindService
     * returns false or throws SecurityException, it is called right away with BILLING_UNAVAILABLE
     * (3).
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface gives null when the binder is not a billing service; the response
                // then stays 3.
                mService = IInAppBillingService.Stub.asInterface(service);
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (Exception e) {
                    // Any exception from isBillingSupported becomes -1001 rather than escaping the
                    // connection callback.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // For example, a response of 3 leaves mSetupDone false while the listener still
                // gets a result whose isFailure() is true.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                IabResult result = new IabResult(response, "Billing setup");
                logDebug(result.toString());
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is cleared; the connection object is kept, so dispose
                // can still unbind it.
                mService = null;
            }
        };
        // Setting the package makes the intent explicit, which bindService requires from Android
        // 5.0 on, and limits the bind to the Play Store package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "Can't bind the billing service", e);
        }
        if (!bound) {
            // Cleared so that dispose does not unbind a connection that was never bound.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    /**
     * Works after a failed setup too, because the null check skips unbinding. Clearing
     * mPurchaseListener makes a later handleActivityResult return false for any pending purchase.
     */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Asks the service for a buy intent and starts its screen for a result with requestCode;
     * extraData travels as the developer payload. The outcome arrives in the Activity's
     * onActivityResult, which must pass it to handleActivityResult. The listener is called at once
     * with a null purchase on a non-OK response, a null mService, a missing PendingIntent or a
     * failed start.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // Stored just before the screen starts so handleActivityResult can match the result.
            // The catch clears the listener again, so a failed launch leaves no purchase pending.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch the purchase flow", e);
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, e.toString()), null);
        }
    }

    /**
     * Returns false, leaving the result to the caller, when the request code differs or no
     * purchase is pending. Otherwise it takes the pending listener and returns true whatever the
     * outcome.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A missing RESPONSE_CODE extra counts as OK, while a null Intent counts as error 6.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR
                : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            Purchase purchase;
            try {
                // Parsing comes before verification so that a failed check can still name the sku.
                // Data that does not parse is reported as error 6 and its signature is never
                // checked.
                purchase = new Purchase(purchaseData);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data"), null);
                return true;
            }
            // A purchase that fails verification is still handed over, but with -1003, so
            // listeners must check isSuccess before granting it.
            if (verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } else {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
            }
        } else {
            // Covers a screen that closed without a failure code. RESULT_CANCELED with no extra
            // turns 0 into 1, while RESULT_OK without purchase data turns 0 into 6. A non-OK code
            // from Play is kept as it is.
            if (response == BILLING_RESPONSE_RESULT_OK) {
                response = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED
                        : BILLING_RESPONSE_RESULT_ERROR;
            }
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
        }
        return true;
    }

    /**
     * The service call and the listener both run on the main thread once the messages queued ahead
     * of them are handled. The listener always gets an Inventory, which is empty on failure.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = ownedItems.getInt(RESPONSE_CODE);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // Data and signature lists are paired by index. A purchase whose signature
                        // fails is left out, and the overall result stays the service's response.
                        // JSON that does not parse throws into the catch, which makes the result
                        // -1001 while inv keeps any items added before it.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                                inv.mPurchases.add(new Purchase(purchaseDataList.get(i)));
                            } else {
                                Log.w(TAG, "Purchase signature verification failed. Not adding item.");
                            }
                        }
                    }
                    result = new IabResult(response, "Inventory refresh");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                logDebug(result.toString());
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    /**
     * Posted to the main looper like the inventory query. The purchase's token names what to
     * consume. The service's code, or -1001 on an exception such as a null mService, goes to the
     * listener together with the same purchase.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                IabResult result = new IabResult(response, "Consume " + purchase.getSku());
                logDebug(result.toString());
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    // True when the purchase data was signed with the private key of the app's base64 X.509 RSA public key.
    boolean verifyPurchase(String signedData, String signature) {
        // Null or empty data or signature fails before any key work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) return false;
        try {
            // The key is decoded from base64 and parsed as X.509 on every call. A key that does
            // not decode or parse throws into the catch and counts as unverified, the same as a
            // bad signature.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON string, so the data must be
            // checked exactly as received.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
