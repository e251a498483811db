/*
 * Shared test setup. installPlay registers a BillingStore as the service Robolectric returns for
 * the Play billing bind, and returns it so tests can sign and answer purchases. start launches
 * AppActivity and drains the main looper. banner finds the ad view.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The host's part, as a device does it: Play's billing service installed, AppActivity launched.
class Host {
    static BillingStore installPlay() {
        Application app = RuntimeEnvironment.getApplication();
        BillingStore store = new BillingStore(app);
        // Matches the action and package that IabHelper.startSetup binds with, so that bind
        // reaches the store.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    static ActivityController<AppActivity> start() {
        // setup() runs create, start, postCreate, resume and visible. The idle that follows
        // delivers work they posted, such as the service connection.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the banner's container is the last child of the content frame and the banner is
        // that container's first child.
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }
}
