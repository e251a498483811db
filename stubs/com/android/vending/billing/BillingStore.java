// Stand-in for Play's billing service and its purchase screen (Play is not rebuilt). It answers
// unpaid: its purchase screen gives the user-cancelled answer unless a test's own call hands it a
// private key; then it signs the purchase data (SHA1withRSA) and keeps the purchase owned until
// consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillingStore extends IInAppBillingService.Stub {
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context context;
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private PrivateKey signingKey;
    private int orders;

    public BillingStore(Context context) {
        this.context = context;
    }

    /** Only a test's own call: the key that pays for and signs each purchase from now on. */
    public void setSigningKey(PrivateKey signingKey) {
        this.signingKey = signingKey;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ITEM_TYPE_INAPP.equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        result.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    /** The purchase screen's answer to the BUY_INTENT's intent: the result code and data Play returns. */
    public ActivityResult answer(Intent screen) throws Exception {
        Intent data = new Intent();
        if (signingKey == null) {
            return new ActivityResult(Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", 1));
        }
        String token = "token-" + (++orders);
        String purchaseData = new JSONObject().put("packageName", screen.getStringExtra("packageName"))
                .put("productId", screen.getStringExtra("sku")).put("purchaseState", 0)
                .put("developerPayload", screen.getStringExtra("developerPayload"))
                .put("purchaseToken", token).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signingKey);
        signature.update(purchaseData.getBytes("UTF-8"));
        String purchaseSignature = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        owned.put(token, new String[] {purchaseData, purchaseSignature});
        return new ActivityResult(Activity.RESULT_OK, data.putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", purchaseSignature));
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> dataList = new ArrayList<String>();
        ArrayList<String> signatureList = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            dataList.add(purchase[0]);
            signatureList.add(purchase[1]);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureList);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
