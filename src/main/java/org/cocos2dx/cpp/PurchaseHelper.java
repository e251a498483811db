/*
 * Static bridge that forwards purchase requests and activity lifecycle events to CustomIapHelper,
 * and routes purchase results back to AppActivity callbacks by result code.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.prisavia.iap.CustomIapHelper;

@SuppressLint("NewApi")
public class PurchaseHelper
{
	/**
	 * Set by initMeta and shared by all static methods; a later initMeta call replaces it.
	 */
	static Activity _activity;

    public static final int MP_BUY = 1;
    public static final int MP_RESTORE = 2;
    public static final int Result_Success = 0;
    public static final int Result_Failure = 1;
    public static final int Result_Cancel = 2;
    
    public static void initMeta(Activity activity,String key) {
    	Log.d("......initMeta_key = ",key);
    	CustomIapHelper.InitIap(activity, key); 	 
    	_activity = activity;
    }

    public static void onStart() {
    }
    
    public static void onStop() {
    }

    public static void onDestroy() {
    	CustomIapHelper.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode,
    		Intent data)
    {
    	// Every result is passed through unchanged, with no filtering by request code.
    	CustomIapHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }


    public static String invokePlat(Activity activity,String msg) {

    	// Any exception from buy is logged and swallowed, so the caller gets the same fixed string
    	// whether or not the purchase started.
    	try {
    		CustomIapHelper.buy(activity, msg);
		} catch (Exception e) {
			Log.d("PurchaseHelper",  "purchase process occur error =" + e.toString());
		}
    	
       return "PurchaseHelper";
    }

    public static String invokeGame(int type,String msg){
    	Log.d("PLATFORM",  "invokeGame =    type" + type + "   ,msg="+ msg);
		
    	// Type 0 calls the success callback, while 1 and 2 both call the fail callback, so a
    	// cancel reaches AppActivity as a failure. For example, type 2 with msg "x" calls
    	// buyItemFailCallBack("x"). Any other type calls neither callback.
    	switch(type){
    	case Result_Success:
			AppActivity.buyItemOkCallBack(msg);    		
    		break;
    	case Result_Failure:
			AppActivity.buyItemFailCallBack(msg);    		
    		break;
    	case Result_Cancel:
			AppActivity.buyItemFailCallBack(msg);    		
    		
    		break;
    	}

    	return "PurchaseHelper";
    }
    
}
