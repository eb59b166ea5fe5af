// Stand-in for the expansion downloader library's DownloadProgressInfo
// (com.fennerix.plugin.service.google.expansion.downloader): how far a download or a check has come.
package com.fennerix.plugin.service.google.expansion.downloader;

public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
	public float mCurrentSpeed;

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
		mTimeRemaining = timeRemaining;
		mCurrentSpeed = currentSpeed;
	}
}
