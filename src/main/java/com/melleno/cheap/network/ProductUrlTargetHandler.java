/*
 * Parses a product-list JSON response into the shared product list held by ProductCenter, either
 * appending a further page or passing the new list to setProducts, then notifies the listener.
 */
package com.melleno.cheap.network;

import com.melleno.cheap.helper.LogHelper;
import com.melleno.cheap.model.BaseProductList;
import com.melleno.cheap.model.NormalProductList;
import com.melleno.cheap.model.Product;
import com.melleno.cheap.model.ProductCenter;

import java.util.List;

import org.json.JSONException;

public class ProductUrlTargetHandler extends UrlTargetHandler {
    private static final String TAG = "ProductUrlTargetHandler";

    /**
     * True when the response is a further page to append rather than a fresh list.
     */
    private final boolean more;

    public ProductUrlTargetHandler(String url, boolean more) {
        super(url);
        this.more = more;
    }

    @Override
    public void onPostExecute(byte[] bytes) {
        // Decodes with the platform default charset.
        String result = new String(bytes);
        try {
            List<Product> products = Product.parseProductList(result);
            BaseProductList productList = ProductCenter.getInstance().getBaseProductList();
            // Appending needs NormalProductList's addProducts. Any other list type, or more being
            // false, goes through setProducts instead.
            if (more && productList instanceof NormalProductList) {
                ((NormalProductList) productList).addProducts(products);
            } else {
                productList.setProducts(products);
            }
        } catch (JSONException e) {
            // The shown list stays; the listener still learns that the request is over.
            LogHelper.e(TAG, "Fail to parse json", e);
        }

        if (onPostListener != null) {
            onPostListener.onPostListener(null);
        }
    }
}
