// Stand-in for the in-app billing helper: com.ralbeza.mxplayervideotube.bilingutils.Purchase.
package com.ralbeza.mxplayervideotube.bilingutils;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
