/*
 * Holds one cached server answer: the raw response text under its product id, unparsed.
 */
package com.calnozo.fit.entity.cache;

/**
 * One row of abtest_server_db: the raw server answer stored under its product id.
 */
public class AbTestCache {
    private int productId;
    private String response;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
