/*
 * A ring buffer exposed as an InputStream. A producer fills mBeamBufferData and reports bytes
 * written through addLimit. read copies from the buffer and advances mPosition, and both methods
 * synchronize on the stream. mPosition and mLimit are running totals, so the buffer index is
 * always taken modulo the buffer length. init must run first so that the buffer exists and its
 * length is non-zero. After stop, every read returns -1.
 */
package com.baidu.speech.process;

import com.baidu.speech.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class InputStreamBEAM extends InputStream {
    private static String TAG = "InputStreamBEAM";

    private double maxLong = Math.pow(2, 63) - 1;
    /**
     * Total bytes consumed and total bytes made available; a read only proceeds when the gap
     * between them covers len.
     */
    private long mPosition = 0;
    private long mLimit = 0;

    public byte[] mBeamBufferData;
    private int beamReadTimeOut = 0;
    private boolean isStop = false;
    private boolean mLeft = false;

    public static int PACKAGE_IN_BEAM = 64;
    public static int PACKAGE_IN_PCM_COMPRESS = 56;
    public static final int PACKAGE_IN_ENERGY = 4;
    public static final int PACKAGE_OUT_HEAD = 2;
    public int mBeadBufferLength = 0;

    public InputStreamBEAM(boolean left) {
        mLeft = left;
        beamReadTimeOut = 0;
        isStop = false;
    }

    /**
     * The total is folded modulo the buffer length only when adding would come near maxLong, which
     * keeps it growing monotonically otherwise.
     */
    public void addLimit(long limit) {
        if (maxLong - mLimit <= limit) {
            mLimit %= mBeadBufferLength;
            mLimit += limit;
        } else {
            mLimit += limit;
        }
    }

    /**
     * Write offset inside the buffer, e.g. a total of 8000 gives 8000 - 7808 = 192.
     */
    public int getLimit() {
        return (int) mLimit % mBeadBufferLength;
    }

    public void init() {
        // (64 + 2 + 56) * 2 * 32 = 7808 bytes.
        mBeadBufferLength = (PACKAGE_IN_BEAM + PACKAGE_OUT_HEAD + PACKAGE_IN_PCM_COMPRESS) * 2 * 32;
        mBeamBufferData = new byte[mBeadBufferLength];
        mLimit = 0;
        mPosition = 0;
    }

    public void stop() {
        isStop = true;
    }

    @Override
    public int read() throws IOException {
        LogUtil.e(TAG, new String[]{" InputStreamMine read()"});
        throw new IOException("read not support");
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        synchronized (this){
            if (mPosition < mLimit) {
            } else {
                int i = 0;
                // Polls for up to 70 sleeps of 1 ms; beamReadTimeOut accumulates across calls
                // until a successful copy resets it.
                while (i < 70 && mPosition <= mLimit){
                    try {
                        Thread.sleep(1);
                        beamReadTimeOut++;
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException("beamReadTimeOut" + beamReadTimeOut + "error" + e);
                    }
                    i++;
                }
            }
            int readLength = 0;
            // Only whole requests are served; with fewer than len bytes available nothing is
            // copied and 0 is returned, so callers must retry.
            if(mLimit -  mPosition >= len){
                beamReadTimeOut = 0;
                int p = (int) (mPosition % mBeadBufferLength);
                // 环形缓冲：len1 读到缓冲末尾，len2 从缓冲头部读剩余部分
                int len1 = Math.min(len, mBeadBufferLength - p);
                int len2 = len - len1;
                LogUtil.e(TAG, new String[]{"Beam, mBeamBufferData: " + mBeamBufferData.length + ",p=" + p + ",buffer=" + b.length + "off" + off + ":len1:" + len1 + ", len2:" + len2});
                System.arraycopy(mBeamBufferData, p, b, off, len1);
                if (len2 > 0)
                    System.arraycopy(mBeamBufferData, 0, b, off + len1, len2);
                readLength = len1 + len2;

                if (maxLong - mPosition <= readLength) {
                    mLimit %= mBeadBufferLength;
                    mPosition += readLength;
                } else {
                    mPosition += readLength;
                }
            }

            // stop takes precedence even over a completed copy, discarding it as -1.
            if (isStop) {
                readLength = -1;
            }
            LogUtil.e(TAG, new String[]{"InputStreamBEAM" + readLength});
            return readLength;
        }
    }



}
