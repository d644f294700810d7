/*
 * Share-link dialog built by a Builder: setShareUri and setShareCallback must be called before
 * create, which queries apps, shows the list and returns the dialog. A picked row either launches
 * that app's activity with the link or copies the link, and each outcome, including a cancel, goes
 * to the ShareCallback.
 */
package com.cv.mobile.c.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cv.mobile.c.ui.dialog.callback.ShareCallback;
import com.cv.mobile.c.ui.dialog.callback.ShareType;

import java.util.List;

// the apps that take a shared text link, then "copy link"
public class ShareDialog {

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity mActivity;
        private Uri mUri;
        private ShareCallback mCallback;

        Builder(Activity activity) {
            mActivity = activity;
        }

        // the link is shared as given: shortening it would need the link service
        public Builder setShareUri(Uri uri, boolean shorten) {
            mUri = uri;
            return this;
        }

        public Builder setShareCallback(ShareCallback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Needs both the URI and the callback set, since the URI builds the intent and the
         * callback is called on every pick and on cancel.
         */
        public AlertDialog create() {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, mUri.toString());
            List<ResolveInfo> apps = mActivity.getPackageManager().queryIntentActivities(send, 0);
            // One extra slot for the copy entry: 3 apps give 4 items, with index 3 as the copy
            // entry.
            CharSequence[] items = new CharSequence[apps.size() + 1];
            for (int i = 0; i < apps.size(); i++) {
                items[i] = apps.get(i).loadLabel(mActivity.getPackageManager());
            }
            // Uses the platform's own label for copying a URL.
            items[apps.size()] = mActivity.getString(android.R.string.copyUrl);
            return new AlertDialog.Builder(mActivity)
                    .setItems(items, (dialog, which) -> {
                        // App rows fill indices 0 to size - 1, so the last index is always the
                        // copy entry.
                        if (which == apps.size()) {
                            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, mUri.toString()));
                            mCallback.shareResult(new ShareType(ShareType.ShareEvent.COPY_LINK, "clipboard"), true);
                        } else {
                            String app = apps.get(which).activityInfo.packageName;
                            // setClassName targets exactly the picked activity, so no system
                            // chooser appears.
                            mActivity.startActivity(send.setClassName(app, apps.get(which).activityInfo.name));
                            // Reported as true once the activity is started; whether the other app
                            // finished the share is not known here.
                            mCallback.shareResult(new ShareType(ShareType.ShareEvent.SHARE_TO_APP, app), true);
                        }
                    })
                    .setOnCancelListener(dialog -> mCallback.shareResult(null, false))
                    .show();
        }
    }
}
