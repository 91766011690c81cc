/*
 * Shows the about page inside the toolbar layout. It fills in the installed version name and wires
 * a share button to a dialog that shows an install image and offers closing it or sharing the app
 * through ShareHelper.
 */
package com.melleno.cheap.ui;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.cheap.R;
import com.melleno.cheap.helper.ShareHelper;

public class AboutFragment extends ToolbarFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_about;
    }

    @Override
    protected int getTitle() {
        // Reuses the fourth bottom tab's label as the page title, because FragmentMap places this
        // page behind that tab.
        return R.string.fragment_bottom_radio_button_forth;
    }

    @Override
    protected void afterCreateView(View v) {
        Button shareButton = v.findViewById(R.id.fragment_about_button_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        TextView versionTextView = v.findViewById(R.id.fragment_about_text_view_version);
        String versionName = null;
        try {
            // Reads this app's own package info with no flags. On NameNotFoundException the
            // version text keeps whatever the layout gave it.
            versionName = getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionTextView.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // The image is the whole dialog body, set through setView below.
        final ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.app_install);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes a fixed share address, an icon address and the brief string
                        // resource as the share text.
                        ShareHelper.share(getActivity(), "http://app.qq.com/#id=detail&appid=YOUR_APP_ID", "http://www.store.example/app/android/icon.png",
                                getActivity().getResources().getString(R.string.brief));
                        dialog.dismiss();
                    }
                })
                .setView(imageView);

        AlertDialog dlg = builder.create();
        dlg.show();
    }
}
