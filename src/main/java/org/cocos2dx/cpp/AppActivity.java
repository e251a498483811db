/*
 * Hosts the game and forwards Android lifecycle events to the ad and purchase helpers, keeping the
 * latest instance in the static _activity. Billing is set up in onCreate with the public key from
 * a string resource. Results from the purchase screen reach PurchaseHelper through
 * onActivityResult. Both helpers are torn down before super.onDestroy runs.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.renmera.fruitfarm.free.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity _activity;

    // Implemented by the C++ game.
    public static native void buyItemOkCallBack(String sku);
    public static native void buyItemFailCallBack(String msg);
    public static native void videoCompleteCallBack(int result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        PurchaseHelper.initMeta(this, getString(R.string.product_64_key));
        AdsHelper.onCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PurchaseHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AdsHelper.onDestroy(this);
        PurchaseHelper.onDestroy();
        super.onDestroy();
    }
}
