package unnamed;

/** The APK the update server offers: its address, SHA-256, size in bytes and version. */
public final class DownloadInfo {
    public final String url;
    public final String sha256;
    public final long size;
    public final String version;

    public DownloadInfo(String url, String sha256, long size, String version) {
        this.url = url;
        this.sha256 = sha256;
        this.size = size;
        this.version = version;
    }
}
