// Stand-in for the DCS SDK: tells when playback passes the progress-report delay and each interval.
package com.baidu.duer.dcs.devicemodule.audioplayer.report;

import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;

public class AudioPlayerReporter {

    public interface IProgressReporterListener {
        void progressReportDelay();

        void progressReportInterval();
    }

    private IProgressReporterListener listener;
    private long startOffset;
    private long delay;
    private long interval;
    private long duration;
    private boolean delayReported;
    private long lastIntervalIndex;

    public void setProgressReporterListener(IProgressReporterListener listener) {
        this.listener = listener;
    }

    public void setInfo(long startOffset, PlayPayload.ProgressReport progressReport) {
        this.startOffset = startOffset;
        this.delay = progressReport == null ? 0 : progressReport.progressReportDelayInMilliseconds;
        this.interval = progressReport == null ? 0 : progressReport.progressReportIntervalInMilliseconds;
        this.delayReported = false;
        this.lastIntervalIndex = 0;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void handleProgressReportDelay(int percent) {
        if (delay <= 0 || delayReported || listener == null) {
            return;
        }
        if (position(percent) >= delay) {
            delayReported = true;
            listener.progressReportDelay();
        }
    }

    public void handleProgressReportInterval(int percent) {
        if (interval <= 0 || listener == null) {
            return;
        }
        long index = position(percent) / interval;
        if (index > lastIntervalIndex) {
            lastIntervalIndex = index;
            listener.progressReportInterval();
        }
    }

    private long position(int percent) {
        return startOffset + duration * percent / 100;
    }
}
