package com.lorlelia.majid.report.listener;

/**
 * Callbacks for one download, each keyed by its download id. Rebuild start and rebuild finished
 * bracket joining the segments into one file. OnDownloadFinished reports that all jobs for that id
 * are done, and onDownloadProcess reports the progress percent and the speed.
 */
public interface DownloadManagerListener {

    /**
     * call when the download process started
     *
     * @param downloadId download id
     */
    public void OnDownloadStarted(int downloadId);

    /**
     * call when the download process paused
     *
     * @param downloadId download id
     */
    public void OnDownloadPaused(int downloadId);

    /**
     * call when connection lost
     *
     * @param downloadId download id
     */
    public void connectionLost(int downloadId);

    /**
     * call when the file download is completed
     *
     * @param downloadId download id
     */
    public void OnDownloadCompleted(int downloadId);

    /**
     * when rebuild the file with segments is starting
     *
     * @param downloadId download id
     */
    public void OnDownloadRebuildStart(int downloadId);

    /**
     * when rebuilded the file from segments is finished
     *
     * @param downloadId download id
     */
    public void OnDownloadRebuildFinished(int downloadId);

    /**
     * when all jobs for this download is finished
     *
     * @param downloadId download id
     */
    public void OnDownloadFinished(int downloadId);

    /**
     * return the download process
     *
     * @param downloadId       download id
     * @param percent download progress
     * @param speed    download speed
     */
    public void onDownloadProcess(int downloadId, double percent, long speed);
}
