/*
 * Downloads LRC-style lyrics, parses them into timed lines and maps a playback position to the
 * line to show. requestLyricData resets state, fetches JSON and hands data.lycContent to
 * setLyricFile. setLyricFile parses it through setupLyricResource and analyzeLyric, then notifies
 * the registered listener once at least one line exists. getLineStartMillis and getLineContent
 * read mLyricInfo without checks, so they need hasLyricInfo to be true and an index below
 * getLineCount.
 */
package com.baidu.voicesearch.chatjump.music;

import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class LyricParser {

    private static final String TAG = "LyricTextView";

    public interface IParseLyricCompleteListener {
        void onGetLyric();
    }

    /**
     * Song metadata from the [ti:], [ar:], [al:] and [offset:] tags, plus the parsed lines in file
     * order.
     */
    private class LyricInfo {
        List<LineInfo> songLines;
        String songTitle;
        String songArtist;
        String songAlbum;
        long songOffset;
    }

    /**
     * start is in milliseconds, or -1 for a line that had no ']' at all.
     */
    private class LineInfo {
        long start;
        String content;
    }

    private LyricInfo mLyricInfo;

    /**
     * Set only when a non-empty string parsed into at least one line; hasLyricInfo also checks the
     * list itself.
     */
    private boolean mHasLyric = false;
    private int mLineCount; // 歌词行数

    /**
     * True on construction and after every reset, until a request ends or the URL is empty.
     */
    private boolean downloading = true;

    private IParseLyricCompleteListener mListener;

    public void registerGetLyricDataListener(IParseLyricCompleteListener listener) {
        mListener = listener;
    }

    public String getCurrentLyricLineContent(long currProgress) {
        String currentLyricStr = "";
        if (hasLyricInfo()) {
            int lyricLinePosition = getLyricLinePosition(currProgress);
            currentLyricStr = mLyricInfo.songLines.get(lyricLinePosition).content;
        }
        return currentLyricStr;
    }

    public boolean isDownloadingLyric() {
        return downloading;
    }

    /**
     * Finds the first timed line that starts at or after currProgress and returns the line before
     * it. With starts 0, 5000, 10000 and progress 7000 the match is index 2, giving 1. If nothing
     * matches and the last line is timed, pos becomes mLineCount, so progress 12000 gives 2. No
     * match otherwise, or a match at index 0, gives 0. With mLineCount 0 it returns 0 without
     * reading mLyricInfo.
     */
    public int getLyricLinePosition(long currProgress) {
        int position = 0;
        int lineSize = mLineCount;
        // 根据当前播放进度找两条歌词时间中间的位置
        int pos = 0;
        for (int i = 0; i < lineSize; i++) {
            LineInfo line = mLyricInfo.songLines.get(i);
            if (line != null && line.start != -1 && line.start >= currProgress) {
                pos = i;
                break;
            } else if (line != null && line.start != -1 && i == mLineCount - 1) {
                pos = mLineCount;
            }

        }
        position = pos > 0 ? pos - 1 : 0;
        return position;
    }

    /**
     * The string is turned into bytes in the platform default charset and read back as UTF-8. A
     * non-empty string that yields no lines fires no callback and leaves mHasLyric unchanged;
     * parse exceptions are printed and swallowed.
     */
    public void setLyricFile(String lyricsStr) {
        if (!TextUtils.isEmpty(lyricsStr)) {
            try {
                InputStream is = new ByteArrayInputStream(lyricsStr.getBytes());
                setupLyricResource(is);
                if (mLyricInfo != null && !ArrayUtils.isEmpty(mLyricInfo.songLines)) {
                    mHasLyric = true;
                    if (mListener != null) {
                        mListener.onGetLyric();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mHasLyric = false;
        }
    }

    /**
     * mLineCount is zeroed only inside the null check, but it is set only together with
     * mLyricInfo, so it is already zero otherwise.
     */
    public void reset() {
        mHasLyric = false;
        downloading = true;
        if (mLyricInfo != null) {
            if (null != mLyricInfo.songLines) {
                mLyricInfo.songLines.clear();
                mLyricInfo.songLines = null;
            }
            mLyricInfo = null;
            mLineCount = 0;
        }
    }

    public boolean hasLyricInfo() {
        if (mHasLyric && mLyricInfo != null && mLyricInfo.songLines != null && mLyricInfo.songLines.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Number of parsed lines; 0 when there are no lyrics.
     */
    public int getLineCount() {
        return hasLyricInfo() ? mLineCount : 0;
    }

    /**
     * Start of the line in milliseconds, -1 for an untimed line.
     */
    public long getLineStartMillis(int index) {
        return mLyricInfo.songLines.get(index).start;
    }

    public String getLineContent(int index) {
        return mLyricInfo.songLines.get(index).content;
    }

    public void requestLyricData(String url) {
        downloading = true;
        reset(); // 再次reset
        // An empty URL ends the download at once and records no lyrics.
        if (TextUtils.isEmpty(url)) {
            downloading = false;
            setLyricFile("");
            return;
        }
        // Cancels any request still tagged with TAG, so only the newest lyric request is normally
        // in flight.
        OkHttpUtils.getInstance().cancelTag(TAG);
        OkHttpUtils.get().url(url).tag(TAG).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                downloading = false;
                setLyricFile("");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject objectLrcData = new JSONObject(response);
                    downloading = false;
                    JSONObject data = objectLrcData.optJSONObject("data");
                    if (data != null) {
                        // A data object with an empty lycContent makes no further call, leaving
                        // the empty state from reset.
                        String lyricContentStr = data.optString("lycContent");
                        if (!TextUtils.isEmpty(lyricContentStr)) {
                            setLyricFile(lyricContentStr);
                        }
                    } else {
                        setLyricFile("");
                    }
                } catch (Exception e) {
                    Console.log.e(TAG, "requestLyricData:" + e.toString());
                }

            }
        });
    }

    private void setupLyricResource(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            LyricInfo lyricInfo = new LyricInfo();
            lyricInfo.songLines = new ArrayList<LineInfo>();
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String temp = null;
            String line = "";
            int lineCnt = 0;

            // Each non-blank line is trimmed, counted and parsed in order.
            while ((temp = br.readLine()) != null) {
                temp = temp.trim();
                if (TextUtils.isEmpty(temp)) {
                    continue;
                }
                lineCnt++;
                line = temp;
                analyzeLyric(lyricInfo, temp);
            }

            // 只有一行 且 <br>分隔
            if (lineCnt == 1 && !TextUtils.isEmpty(line)) {
                // A single line may hold a whole lyric, so its first parse is discarded and the
                // line is reparsed piece by piece; "[00:01.00]a<br>[00:02.00]b" yields two timed
                // lines, "a" and "b".
                lyricInfo.songLines.clear();
                // 按照<br>来分隔
                String[] lyricLineStrs = line.split("<br>");
                if (lyricLineStrs != null) {
                    for (String lyricLineStr : lyricLineStrs) {
                        analyzeLyric(lyricInfo, lyricLineStr);
                    }
                }
                // 还是失败
                if (!line.contains("<br>") || (line.contains("<br>") && lyricInfo.songLines.size() <= 0)) {
                    // 判断是否为未格式化的歌词，如果是则进行格式化
                    if (line.contains(" [")) {
                        LogUtil.i(TAG, "unformatted lyric, reformat");
                        // 把" ["替换成换行符，然后按照换行符来split
                        String[] lyricLst = line.replaceAll(" \\[", "\n[").replaceAll("\\]\n\\[\\]", "][").split("\n");
                        if (lyricLst != null) {
                            for (String lyricLine2 : lyricLst) {
                                analyzeLyric(lyricInfo, lyricLine2);
                            }
                        }

                    }
                }
            }

            br.close();
            is.close();
            isr.close();
            // mLyricInfo and mLineCount are replaced together only after reading finishes; an
            // IOException leaves the previous state in place.
            mLyricInfo = lyricInfo;
            mLineCount = mLyricInfo.songLines.size();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Classifies one line by its last ']'. Metadata tags fill LyricInfo and [by:] is ignored. A
     * line whose last ']' is at index 9 or later and has text after it becomes a timed line. A
     * line with no ']' becomes an untimed line. Other lines, such as short tags or a timestamp
     * with no text, are dropped. With stacked stamps like "[00:01.00][00:05.00]x", the text
     * follows the last ']' and the time comes from the first stamp.
     */
    private void analyzeLyric(LyricInfo lyricInfo, String temp) {
        int start = temp.lastIndexOf("]");
        if (temp.startsWith("[offset:")) {
            String offsetStr = temp.substring(8, start).trim();
            // Only unsigned digit strings pass, so an offset such as -100 is ignored.
            if (TextUtils.isDigitsOnly(offsetStr)) {
                try {
                    lyricInfo.songOffset = Long.parseLong(offsetStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (temp.startsWith("[ti:")) {
            lyricInfo.songTitle = temp.substring(4, start).trim();
        } else if (temp.startsWith("[ar:")) {
            lyricInfo.songArtist = temp.substring(4, start).trim();
        } else if (temp.startsWith("[al:")) {
            lyricInfo.songAlbum = temp.substring(4, start).trim();
        } else if (temp.startsWith("[by:")) {
            // do nothing
        } else if (start >= 9 && temp.trim().length() > start + 1) {
            LineInfo line = new LineInfo();
            line.content = temp.substring(start + 1, temp.length());
            // A full-width space becomes an ASCII space, and &apos; becomes an apostrophe.
            if (line.content.contains("\u3000")) {
                line.content = line.content.replaceAll("\u3000", " ");
            }
            if (line.content.contains("&apos;")) {
                line.content = line.content.replaceAll("&apos;", "'");
            }
            line.start = measureStartTimeMillis(temp.substring(0, start));
            lyricInfo.songLines.add(line);
        }
        if (start == -1) {
            LineInfo line = new LineInfo();
            line.content = temp;
            line.start = -1;
            lyricInfo.songLines.add(line);
        }
    }

    /**
     * Reads fixed positions of "[mm:ss.xx": minutes at 1–2, seconds at 4–5, hundredths at 7–8
     * times 10. "[01:23.45" gives 60000 + 23000 + 450 = 83450 ms. A slice that is not all digits
     * counts as 0, and a parse failure keeps the fields read before it.
     */
    private long measureStartTimeMillis(String str) {
        long min = 0;
        long sec = 0;
        long mSec = 0;
        try {
            min = TextUtils.isDigitsOnly(substring(str, 1, 3)) ? Long.parseLong(substring(str, 1, 3)) : 0;
            sec = TextUtils.isDigitsOnly(substring(str, 4, 6)) ? Long.parseLong(substring(str, 4, 6)) : 0;
            mSec = TextUtils.isDigitsOnly(substring(str, 7, 9)) ? Long.parseLong(substring(str, 7, 9)) * 10 : 0;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return min * 60 * 1000 + sec * 1000 + mSec;
    }

    /**
     * Lenient substring: negative indices count from the end, an end past the length is cut to it,
     * a start beyond the end gives "", and null gives null. substring("abcdef", -3, -1) is "de"
     * and substring("ab", 1, 5) is "b".
     */
    public static String substring(String str, int start, int end) {

        if (str == null) {
            return null;
        }
        //handle negatives, which means last n characters
        if (end < 0) {
            end = str.length() + end; //remember end is negative
        }
        if (start < 0) {
            start = str.length() + start; //remember start is negative
        }

        if (end > str.length()) {
            end = str.length();
        }

        if (start > end) {
            return "";
        }

        // Negatives still left after adding the length are clamped only now, after the start > end
        // check; substring("ab", -5, 1) gives "a".
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }

        return str.substring(start, end);
    }
}
