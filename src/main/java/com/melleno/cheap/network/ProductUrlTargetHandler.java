package com.melleno.cheap.network;

import com.melleno.cheap.helper.LogHelper;
import com.melleno.cheap.model.BaseProductList;
import com.melleno.cheap.model.NormalProductList;
import com.melleno.cheap.model.Product;
import com.melleno.cheap.model.ProductCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ProductUrlTargetHandler extends UrlTargetHandler {
    private static final String TAG = "ProductUrlTargetHandler";

    private final boolean more;

    public ProductUrlTargetHandler(String url, boolean more) {
        super(url);
        this.more = more;
    }

    @Override
    public void onPostExecute(byte[] bytes) {
        String result = new String(bytes);
        List<Product> products = new ArrayList<Product>();
        try {
            products = Product.parseProductList(result);
        } catch (JSONException e) {
            LogHelper.e(TAG, "Fail to parse json", e);
            // The shown list stays; the listener still learns that the request is over.
            if (onPostListener != null) {
                onPostListener.onPostListener(null);
            }
            return;
        }

        BaseProductList productList = ProductCenter.getInstance().getBaseProductList();
        if (more && productList instanceof NormalProductList) {
            ((NormalProductList) productList).addProducts(products);
        } else {
            productList.setProducts(products);
        }

        if (onPostListener != null) {
            onPostListener.onPostListener(null);
        }
    }
}
