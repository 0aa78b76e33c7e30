// Stand-in for the Pgyer update SDK's PgyUpdateManager (an app-update service), which no
// registry serves: a plain stand-in whose check finds no update, so no APK is ever downloaded or
// installed.
package com.pgyersdk.update;

import java.io.File;

public class PgyUpdateManager {
    private static DownloadFileListener downloadFileListener;

    /** There is no update service here: no APK can be fetched. */
    public static void downLoadApk(String downloadURL) {
        if (downloadFileListener != null) {
            downloadFileListener.downloadFailed();
        }
    }

    public static void installApk(File file) {
    }

    public static class Builder {
        private UpdateManagerListener updateManagerListener;
        private DownloadFileListener downloadFileListener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistroyApk) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.updateManagerListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            this.downloadFileListener = listener;
            return this;
        }

        /** Runs the check: the stand-in always reports that no newer version exists. */
        public void register() {
            PgyUpdateManager.downloadFileListener = downloadFileListener;
            if (updateManagerListener != null) {
                updateManagerListener.onNoUpdateAvailable();
            }
        }
    }
}
