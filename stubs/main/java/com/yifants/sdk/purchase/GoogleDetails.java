// Stand-in for the maker's purchase SDK (billing service, not rebuilt): one product of the store.
package com.yifants.sdk.purchase;

public class GoogleDetails {
    private final String productId;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;
    private final String title;

    GoogleDetails(String productId, String priceCurrencyCode, long priceAmountMicros, String title) {
        this.productId = productId;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getTitle() {
        return title;
    }
}
