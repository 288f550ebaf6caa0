package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Payload of the slide show's get_images answer: the pictures (frames) and from which moment of
 * the audio, in milliseconds, each is shown; rate is the flip time in milliseconds. It names the
 * slide show it belongs to (album and item).
 */
public class PPTPlayInfoPayload extends PPTBaseIdBean {
    public int rate;
    public List<Frame> frames;

    public static class Frame {
        public String url;
        public int timestamp;
    }

    /**
     * Drops the frames without a picture and puts the rest in the order they are shown.
     */
    public void preDealData() {
        List<Frame> valid = new ArrayList<>();
        if (frames != null) {
            for (Frame frame : frames) {
                if (frame != null && frame.url != null && !frame.url.isEmpty()) {
                    valid.add(frame);
                }
            }
        }
        Collections.sort(valid, (a, b) -> Integer.compare(a.timestamp, b.timestamp));
        frames = valid;
    }

    public boolean isDataOK() {
        return frames != null && !frames.isEmpty();
    }

    public int getTotalPage() {
        return frames == null ? 0 : frames.size();
    }

    /**
     * The moment the page shows from; -1 for a page that does not exist.
     */
    public int getPageTimeStamp(int page) {
        if (frames == null || page < 0 || page >= frames.size()) {
            return -1;
        }
        return frames.get(page).timestamp;
    }

    /**
     * The page shown at the audio position pos: the last page, from beginIndex on (or from the
     * start when pos lies before beginIndex's page), whose moment has come; -1 before the first.
     */
    public int getNextFrameIndex(int pos, int beginIndex) {
        if (frames == null || frames.isEmpty()) {
            return -1;
        }
        int start = beginIndex < 0 || beginIndex >= frames.size() || frames.get(beginIndex).timestamp > pos
                ? 0 : beginIndex;
        int index = -1;
        for (int i = start; i < frames.size(); i++) {
            if (frames.get(i).timestamp <= pos) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    /**
     * The picture of the page; null for a page that does not exist.
     */
    public String getFrameImageUrl(int page) {
        if (frames == null || page < 0 || page >= frames.size()) {
            return null;
        }
        return frames.get(page).url;
    }
}
