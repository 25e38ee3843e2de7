/*
 * Holds one in-app product's listing, built from a JSON string whose productId, type, price, title
 * and description fields are read once in the constructor; missing fields become empty strings
 * through optString. Malformed JSON rethrows the JSONException unchecked.
 */
package com.game.gp.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
	String productId;
    String type;
    String price;
    String title;
    String description;
    String json;
    String sku;

    public SkuDetails(String sku,String jsonSkuDetails) {
        this.sku = sku;
    	this.json = jsonSkuDetails;
        try {
    	    JSONObject o = new JSONObject(json);
            productId = o.optString("productId");
            type = o.optString("type");
            price = o.optString("price");
            title = o.optString("title");
            description = o.optString("description");
        } catch (JSONException e) {
            throw SkuDetails.<RuntimeException>sneakyThrow(e);
        }
    }
    
    public String getProductId() {
		return productId;
	}

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

    // 不声明即抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original JSONException propagates
        // while the caller, with T inferred as RuntimeException, need not declare it.
        throw (T) thrown;
    }
}
