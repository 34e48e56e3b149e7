/*
 * Holds one check result as six final fields set once by the constructor, so a later download or
 * page open reads exactly the answer that was kept, never a mix of two checks.
 */
package unnamed;

/** The last answer of update:check, kept for update:download and update:openPage. */
public final class UpdateInfo {
    public final String version;
    public final String page;
    public final boolean available;
    public final boolean downloadable;
    public final long size;
    public final DownloadInfo asset;

    public UpdateInfo(String version, String page, boolean available, boolean downloadable, long size, DownloadInfo asset) {
        this.version = version;
        this.page = page;
        this.available = available;
        this.downloadable = downloadable;
        this.size = size;
        this.asset = asset;
    }
}
