// Stand-in for the in-app billing helper: com.ralbeza.mxplayervideotube.bilingutils.Inventory.
// The user owns nothing, so the inventory is always empty.
package com.ralbeza.mxplayervideotube.bilingutils;

public class Inventory {

    /**
     * The purchase of the given sku, or null when it was never bought (always, here).
     */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
