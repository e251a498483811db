/*
 * Reads the sku from productId and the token from purchaseToken in Play's purchase JSON. A missing
 * field or bad JSON throws JSONException from the constructor.
 */
package com.prisavia.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mSku;
    String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
