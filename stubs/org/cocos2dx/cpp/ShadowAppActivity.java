// Stand-in for the C++ game's side of AppActivity's JNI callbacks: a Robolectric shadow that records
// each call, in order, for the host to read.
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    public static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static void buyItemOkCallBack(String sku) {
        calls.add("buyItemOkCallBack " + sku);
    }

    @Implementation
    protected static void buyItemFailCallBack(String msg) {
        calls.add("buyItemFailCallBack " + msg);
    }

    @Implementation
    protected static void videoCompleteCallBack(int result) {
        calls.add("videoCompleteCallBack " + result);
    }
}
