/*
 * Streams audio over a WebSocket as Opus data: PCM is read in 640-byte chunks, each is encoded by
 * a native Opus encoder, and the encoded bytes pile up in a buffer that is sent in 640-byte
 * frames. The loop ends on end of stream, on a read error or when the inherited isClosed flag is
 * set; after end of stream or a read error, any leftover bytes go out as one final, shorter frame.
 */
package com.baidu.speech.realtime;

import android.util.Log;

import com.baidu.speech.asr.AsrStat;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.opus.OpusTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.WebSocket;

public class RealTimeUploader extends AbstractUploader {

    private static final String TAG = "ASR";
    private static final boolean IS_SAVE_FILE = false;
    private FileOutputStream fileOutputStream;

    /**
     * Native encoder handle, created at the start of each sendAudioFrames call and freed after its
     * loop.
     */
    private long opusEncoder;

    public RealTimeUploader(InputStream is, String url, AsrStat asrStat) {
        super(is, url, asrStat);
    }

    @Override
    protected void sendAudioFrames(WebSocket webSocket) {

        // send audio frames
        Console.log.d(TAG, "sendAudioFrames!");
        byte[] opusPackage = new byte[640];
        byte[] pcmPackage = new byte[640];
        opusEncoder = OpusTools.createEncoder(16000, 1, 10);

        int totalSize = 0;
        int opusSize = -1;
        int pcmSize = -1;
        ByteArrayOutputStream outPutStream2 = new ByteArrayOutputStream();


        while (true) {
            if (isClosed) {
                Console.log.d(TAG, "websocket is closed before all data sent");
                break;
            }
            try {
                pcmSize = inputStream.read(pcmPackage);
                if (pcmSize > 0) {
                    // Zero-fills the unread tail so a short read still encodes a full block: a
                    // 500-byte read zeroes bytes 500 to 639 instead of keeping data from the
                    // previous chunk.
                    Arrays.fill(pcmPackage, pcmSize, pcmPackage.length, (byte) 0);
                    // Holds 640 / 8 = 80 bytes; a positive result from encode is taken as the
                    // number of bytes filled.
                    byte[] opusBuffer = new byte[pcmPackage.length / 8];
                    opusSize = OpusTools.encode(opusEncoder, OpusTools.toShortArray(pcmPackage), 0, opusBuffer);
                    if (opusSize > 0) {
                        opusPackage = new byte[opusSize];
                        System.arraycopy(opusBuffer, 0, opusPackage, 0, opusSize);
                    }

                }

            } catch (Exception e) {
                // if inputstream has problem
                pcmSize = -1;
                Console.log.d(TAG, "inputstream is closed:"
                        + e.getClass().getSimpleName() + ":" + e.getMessage());
            }

            if (pcmSize > 0) {
                outPutStream2.write(opusPackage, 0, opusSize);

                // Each packet is at most 80 bytes, so several build up before a frame is sent; a
                // buffer of 680 bytes sends 640 and keeps 40.
                if (outPutStream2.size() >= 640) {

                    byte[] b = outPutStream2.toByteArray();

                    sendBytes(webSocket, Arrays.copyOf(b, 640));

                    // keep the bytes beyond the first 640 for the next frame
                    outPutStream2.reset();
                    outPutStream2.write(b, 640, b.length - 640);
                    totalSize += 640;
                    Console.log.d(TAG, "should wait to send next DATA Frame: 160ms | send binary bytes size :" + 640 + " | total size: " + totalSize);
                }
            } else {
                // -1 means end of stream or a failed read; a read of 0 bytes sends nothing and the
                // loop reads again.
                if (pcmSize == -1) {
                    byte[] bytes1 = outPutStream2.toByteArray();

                    if (bytes1.length > 0) {
                        sendBytes(webSocket, bytes1);
                        totalSize += bytes1.length;
                        Console.log.d(TAG, "last pack send size " + bytes1.length + " | total size :" + totalSize);
                    }
                }
            }

            if (pcmSize < 0) {
                break;
            }
        }
        // Reached after either break, so the encoder is freed whether the stream ended or the
        // socket closed.
        OpusTools.destroyEncoder(opusEncoder);
    }

    /**
     * Creates only the last path level with mkdir, so a missing parent leaves it uncreated;
     * exceptions are logged, not thrown.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.e("error:", e.toString());
        }
    }
}
