// Stand-in for the maker's purchase SDK (billing service, not rebuilt): an order of one product.
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private final String productId;
    private final String purchaseToken;

    public GooglePurchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
