// Stand-in for the Pgyer update SDK's DownloadFileListener, which no registry serves.
package com.pgyersdk.update;

import java.io.File;

public interface DownloadFileListener {
    void downloadFailed();

    void downloadSuccessful(File file);

    void onProgressUpdate(Integer... args);
}
