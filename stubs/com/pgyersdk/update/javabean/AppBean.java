// Stand-in for the Pgyer update SDK's AppBean, which no registry serves: a published version as
// the update check reports it. The stand-in check never finds one (see PgyUpdateManager).
package com.pgyersdk.update.javabean;

public class AppBean {
    private final String versionCode;
    private final String downloadURL;
    private final String releaseNote;

    public AppBean(String versionCode, String downloadURL, String releaseNote) {
        this.versionCode = versionCode;
        this.downloadURL = downloadURL;
        this.releaseNote = releaseNote;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
