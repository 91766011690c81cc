/*
 * Shows one product. onCreate reads the UUID that newInstance put in the arguments and looks the
 * product up in ProductCenter's shared base list. afterCreateView, which ToolbarFragment calls
 * after inflating the layout, renders the product as HTML in a WebView and wires three buttons:
 * back finishes the host activity, redirect opens the product's target URL, and share passes the
 * detail URL, icon URL and title to ShareHelper. The product must be loaded in onCreate before the
 * view is built, because the render and every button handler read the field.
 */
package com.melleno.cheap.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.melleno.cheap.R;
import com.melleno.cheap.helper.ShareHelper;
import com.melleno.cheap.helper.UiHelper;
import com.melleno.cheap.model.Product;
import com.melleno.cheap.model.ProductCenter;
import com.melleno.cheap.model.ProductDetailFormatter;

import java.util.UUID;

public class ProductDetailFragment extends ToolbarFragment {
    private static final String TAG = "ProductDetailFragment";

    private static final String ARG_PRODUCT_ID = "product_id";
    private Product product;

    public ProductDetailFragment() {
    }

    /**
     * Puts the id in the arguments bundle instead of a constructor parameter, so the id survives
     * when the framework recreates the fragment through the empty constructor.
     */
    public static ProductDetailFragment newInstance(UUID productId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT_ID, productId);

        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_product_detail;
    }

    @Override
    protected int getTitle() {
        return R.string.product_detail_title;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void afterCreateView(View view) {
        // Each URL reported through this listener opens in a new SingleWebViewActivity. The null
        // argument means no progress bar is passed here, unlike in SingleWebViewFragment.
        WebView contentWebView = UiHelper.setWebView(TAG, view, new UiHelper.UrlLoadingListener() {
            @Override
            public void urlLoadingListener(WebView view, String url) {
                Intent i = SingleWebViewActivity.newIntent(getActivity(), url);
                startActivity(i);
            }
        }, null);
        // The product is formatted into the detail template and loaded as HTML against a fixed
        // base URL, so relative links in the template resolve against that host.
        contentWebView.loadDataWithBaseURL("http://www.shop.example",
                ProductDetailFormatter.getInstance().initDetailTemplate(getActivity()).format(product),
                "text/html", "utf-8", null);

        Button backButton = view.findViewById(R.id.fragment_product_detail_button_back);
        UiHelper.setButtonDrawable(getActivity(), backButton, R.drawable.icon_back, "left");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity rather than popping a fragment.
                getActivity().finish();
            }
        });

        Button redirectButton = view.findViewById(R.id.fragment_product_detail_button_redirect);
        redirectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = SingleWebViewActivity.newIntent(getActivity(), product.getTargetUrl());
                startActivity(i);
            }
        });

        Button shareButton = view.findViewById(R.id.fragment_product_detail_button_share);
        UiHelper.setButtonDrawable(getActivity(), shareButton, R.drawable.icon_share, "right");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share(getActivity(), product.getDetailUrl(), product.getIconUrl(), product.getTitle());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UUID productId = (UUID) getArguments().getSerializable(ARG_PRODUCT_ID);
        // The lookup uses whatever list ProductCenter holds now, so the id must come from that
        // same list.
        product = ProductCenter.getInstance().getBaseProductList().getProduct(productId);
    }

}
