/*
 * Shows one product in a single-fragment activity: newIntent stores the product's UUID as a
 * serializable extra and createFragment reads it back to build the detail fragment.
 */
package com.melleno.cheap.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.UUID;

public class ProductDetailActivity extends SingleFragmentActivity {
    private static final String EXTRA_PRODUCT_ID = "com.melleno.cheap.product_id";

    /**
     * Building the launch intent here keeps the extra key the same as the one createFragment
     * reads.
     */
    public static Intent newIntent(Context packageContext, UUID productId) {
        Intent intent = new Intent(packageContext, ProductDetailActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        return intent;
    }

    @Override
    public Fragment createFragment() {
        UUID productId = (UUID) getIntent().getSerializableExtra(EXTRA_PRODUCT_ID);
        return ProductDetailFragment.newInstance(productId);
    }

}
