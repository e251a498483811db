/*
 * Wraps an IabHelper behind static methods so game code can set up billing, buy items and restore
 * them. InitIap replaces the singleton, starts setup and, once setup succeeds, queries the
 * inventory and consumes every owned purchase it finds. A finished purchase is reported to the
 * game through PurchaseHelper.invokeGame on the GL thread and is then consumed, and each finished
 * consume also reports to the game. Every static entry point does nothing unless InitIap has set
 * both instance and its mHelper, and onDestroy clears both again.
 */
package com.prisavia.iap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prisavia.iap.IabHelper.OnConsumeFinishedListener;
import com.prisavia.iap.IabHelper.OnIabPurchaseFinishedListener;
import com.prisavia.iap.IabHelper.OnIabSetupFinishedListener;
import com.prisavia.iap.IabHelper.QueryInventoryFinishedListener;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PurchaseHelper;

public class CustomIapHelper {
	
	private static final String TAG = "iapHelper";
	
	private static CustomIapHelper instance = null;
	
	IabHelper mHelper = null;
	
	/**
	 * Creates an instance lazily but without a helper, so the other static methods stay no-ops
	 * until InitIap runs.
	 */
	public static CustomIapHelper getInstance() {
		if (instance == null) {
			instance = new CustomIapHelper();
		}
		return instance;
	}
	
	/**
	 * True only after InitIap has built the helper and it reports setup finished; false before
	 * init, after onDestroy, or after init threw.
	 */
	public static boolean hasBillingSetupDone() {
		boolean result = false;
		if (instance != null && instance.mHelper != null) {
			if (instance.mHelper.hasFinishSetupDone()) {
				result = true;
			}
		}
		return result;
	}
	
	public static void InitIap(final Activity a, final String base64EncodedPublicKey) {
		try {
			// A null or empty key skips the whole setup and leaves any earlier instance as it was.
			if(!TextUtils.isEmpty(base64EncodedPublicKey)){
				Log.d("GAME","void InitIap(Activity a, String base64EncodedPublicKey");
				// Each call replaces the singleton, so the listener fields used below belong to
				// this new object.
				instance = new CustomIapHelper();
				instance.mHelper = new IabHelper(a, base64EncodedPublicKey);
				instance.mHelper.enableDebugLogging(true);
				instance.mHelper.startSetup(new OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							Log.d(TAG, " ============= Check IAB Failure=========== ");
						}else{
							if (instance != null && instance.mHelper != null) {
								// Querying right after setup means purchases left from earlier
								// sessions are consumed and reported as soon as billing is ready.
								instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			// Any exception during construction or setup start drops the singleton, so later calls
			// fall through their null checks.
			if (instance != null) {
				instance.mHelper = null;
			}
			instance = null;
			Log.d(TAG, "miss goog_public_key");
		}
	}
	
	//在onDestroy中调用
	public static void onDestroy() {
		// Clears the singleton only when it has a helper; an instance made by getInstance alone is
		// kept.
		if (instance != null) {
			if (instance.mHelper != null) {
				instance.mHelper.dispose();
				instance.mHelper = null;
				instance = null;
			}
		}
	}
	
	//在onActivityResult中调用
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (instance != null) {
			if (instance.mHelper != null) {
				instance.mHelper.handleActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	//调用此函数购买
	public static void buy(Activity a, String skuName) {
		if (instance != null) {
			if (instance.mHelper != null) {
				String payload = "";
				// 10001 is the request code for the purchase flow; its result comes back only if
				// the activity forwards it through onActivityResult above.
				instance.mHelper.launchPurchaseFlow(a, skuName, 10001, instance.mPurchaseFinishedListener, payload);
			}
		}
	}
	// 恢复购买
	public static void restore() {
		if (instance != null) {
			if (instance.mHelper != null) {
				// Restore reuses the inventory path, so each restored item is consumed and
				// reported through the consume listener.
				instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
			}
		}
	}
	
	QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (instance  != null && instance.mHelper != null) {
				if (result.isFailure()) {
					return;
				}
				// One asynchronous consume is started per purchase; a failed query returns above
				// without telling the game.
				List<Purchase> purchaseList = inv.getAllPurchases();
				for (Purchase p : purchaseList) {
					instance.mHelper.consumeAsync(p, instance.mConsumeFinishedListener);
				}
			}
		}
	};
	
	OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, final Purchase info) {
			// A successful result still goes to the failure branch if the singleton or its helper
			// has been cleared.
			if (instance  != null && instance.mHelper != null && !result.isFailure()) {
				AppActivity._activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							PurchaseHelper.invokeGame(PurchaseHelper.Result_Success, info.getSku());
						}
				});
				mHelper.consumeAsync(info, mConsumeFinishedListener);
			}else{
				// 购买失败 通知游戏购买取消或失败
				AppActivity._activity.runOnGLThread(new Runnable() {
					@Override
			        public void run()
			        {
			            // A null purchase is reported as a cancel, a non-null one as a failure
			            // carrying its SKU.
			            if (info == null) {
			                PurchaseHelper.invokeGame(PurchaseHelper.Result_Cancel, "purchase cancel");
			            } else {
			                PurchaseHelper.invokeGame(PurchaseHelper.Result_Failure, info.getSku());
			            }
			        }
				});
			}
		}
	};
		
	// Called when consumption is complete 
	OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// The SKU is passed to the game in both outcomes so it can tell which item the result
			// belongs to.
			if(result.isSuccess()){
				PurchaseHelper.invokeGame(PurchaseHelper.Result_Success, purchase.getSku());
			}else if(result.isFailure()){
				PurchaseHelper.invokeGame(PurchaseHelper.Result_Failure, purchase.getSku());
			}
		}
	};

}
