/*
 * Holds the purchases a query verified; getAllPurchases returns the live list itself.
 */
package com.prisavia.iap;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }
}
