/*
 * Checks a remote version record and, if it is newer, asks the user to update, downloads the
 * package to external storage and opens the system installer once its MD5 matches. Control runs
 * from checkUpdate to the version callback, needUpdate, the UI dialog, download and upgrade, in
 * that order. appVersion and appFile are filled in by the early steps and read by the later ones,
 * so download needs a successful check first.
 */
package com.melleno.cheap.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.melleno.cheap.R;
import com.melleno.cheap.helper.LogHelper;
import com.melleno.cheap.helper.Md5Util;
import com.melleno.cheap.model.AppVersion;
import com.melleno.cheap.model.ProductUrl;
import com.melleno.cheap.network.AppPackageUrlTargetHandler;
import com.melleno.cheap.network.UrlTargetHandler;
import com.melleno.cheap.network.VersionUrlTargetHandler;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {
    private static final String TAG = "AppUpdater";

    private final Context context;
    private AppVersion appVersion;
    private String appFile;
    private final Handler uiHandler;


    public AppUpdater(Context context) {
        this.context = context;
        this.uiHandler = new Handler(context.getMainLooper());
    }

    public void checkUpdate() {
        // Without Wi-Fi no request is made at all.
        if (!NetWorkManager.getInstance().isWifi()) {
            return;
        }

        VersionUrlTargetHandler versionUrlTargetHandler = new VersionUrlTargetHandler(
                ProductUrl.getAppVersionUrl()
        );

        versionUrlTargetHandler.setOnPostListener(new UrlTargetHandler.OnPostListener() {
            @Override
            public void onPostListener(Object o) {
                try {
                    // The version handler delivers the body as a String. Invalid JSON is caught
                    // below and ends the check with no dialog.
                    appVersion = new AppVersion(new JSONObject((String) o));

                    if (needUpdate()) {
                        showUpdateDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        versionUrlTargetHandler.addQueueAndStart();
    }

    private boolean needUpdate() {
        // Returns true only when the remote version code is higher and a save path could be
        // resolved; as a side effect it sets appFile.
        boolean need = false;
        // 16 is the version code of this build
        if (appVersion.getVersionCode() > 16) {
            appFile = getSavedFilePath(appVersion.getApkName());
            if (!appFile.isEmpty()) {
                need = true;
            }
        }

        return need;
    }

    private String getSavedFilePath(String apk) {
        // An empty string means there is no usable path: storage not mounted, a path escaping the
        // storage root, or a resolution failure.
        String ret = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File baseDir = Environment.getExternalStorageDirectory();
            File file = new File(baseDir, apk);
            try {
                String basePath = baseDir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // The trailing separator keeps a sibling such as /sdcard2 from passing as inside
                // /sdcard, and a name like ../a.apk resolves above the root and is rejected.
                if (filePath.startsWith(basePath + File.separator)) {
                    ret = file.getAbsolutePath();
                } else {
                    LogHelper.e(TAG, "apk path outside storage directory");
                }
            } catch (IOException e) {
                LogHelper.e(TAG, "Fail to resolve apk path", e);
            }
        }

        return ret;
    }

    private void showUpdateDialog() {
        // The dialog is built on the UI thread through the main-looper handler, whatever thread
        // delivered the network callback.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage(R.string.dialog_update_message)
                        .setNegativeButton(R.string.dialog_update_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.dialog_update_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The dialog is dismissed first, then the download starts;
                                // cancelling only dismisses.
                                download();
                            }
                        });

                builder.create().show();
            }
        });

    }

    public void download() {
        // Uses the URL from the parsed version and the path chosen by needUpdate. appVersion is
        // still null before a successful check.
        AppPackageUrlTargetHandler appPackageUrlTargetHandler = new AppPackageUrlTargetHandler(
                appVersion.getAppUrl(), appFile);

        appPackageUrlTargetHandler.setOnPostListener(new UrlTargetHandler.OnPostListener() {
            @Override
            public void onPostListener(Object o) {
                upgrade();
            }
        });

        appPackageUrlTargetHandler.addQueueAndStart();
    }

    private void upgrade() {
        // Compares the written file's MD5 with the published one. On a mismatch the install is
        // skipped and only logged.
        if (!Md5Util.checkMd5(new File(appFile), appVersion.getMd5())) {
            LogHelper.e(TAG, "fail to check md5");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + appFile),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
