/*
 * Builds and parses fixed-size DCI multicast packets: a 32-byte header from DciMessageHeader
 * followed by 300 floats, which gives MESSAGE_LENGTH 1232 (32 + 300 × 4). init resolves the
 * multicast group address and has DciMessageHeader rebuild its cached own headers for a config
 * version. generateDciMessageBytes relies on init having run, because it copies
 * OWEN_HEADER_TYPE_1, which is null until then. Incoming bytes are checked with isMessageLegal,
 * and getFloatsBodyBigEndian decodes the payload in the same big-endian order that
 * generateDciMessageBytes writes.
 */
package com.baidu.duer.dcs.dci.bean;

import com.baidu.duer.dcs.util.util.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * @Description: 用于生成或解析dci组播消息
 */
public class DciMessage {

    public static final String MULTICAST_IP = "239.255.0.100";
    public static final int MULTICAST_PORT = 19704;
    public static final int MESSAGE_LENGTH = 1232;
    public static final ByteOrder DCI_BYTE_ORDER = ByteOrder.BIG_ENDIAN;

    /**
     * Set in init; stays null if the lookup fails, since the exception is only logged.
     */
    public static InetAddress group;
    public DciMessageHeader header;

    public float[] body;


    public DciMessage(DciMessageHeader header, float[] body) {
        this.header = header;
        this.body = body;
    }


    /**
     * Decodes length / 4 floats from body starting at offset, using the platform's native byte
     * order; bytes beyond a multiple of 4 are ignored. clear() rewinds the position to 0 before
     * the float view is taken, so the view covers the copied bytes.
     */
    public static float[] byteToFloatArray(byte[] body, int offset, int length) {
        int floatCount = length / 4;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put(body, offset, length);
        buffer.clear();
        float[] tmp_float_values = new float[floatCount];
        FloatBuffer fBuffer = buffer.asFloatBuffer();
        fBuffer.get(tmp_float_values);
        return tmp_float_values;
    }


    public static float[] getFloatsBodyBigEndian(byte[] dciBytes) {
        // Only packets of exactly 1232 bytes are decoded; any other input returns null rather than
        // throwing.
        if (dciBytes == null || dciBytes.length != MESSAGE_LENGTH) {
            return null;
        }
        float[] floatsBody = new float[300];
        byte[] dst = new byte[300 * 4];
        // Skips the 32-byte header and copies exactly the 1200 payload bytes.
        System.arraycopy(dciBytes, DciMessageHeader.HEADER_LENGTH, dst, 0, 300 * 4);
        ByteBuffer byteBuffer = ByteBuffer.wrap(dst);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.get(floatsBody);
        return floatsBody;
    }

    public static void init(int confVersion) {
        try {
            group = InetAddress.getByName(MULTICAST_IP);
        } catch (UnknownHostException e) {
            LogUtil.ec("dci", "Host is unknown, exception:" + e);
        }
        DciMessageHeader.updateVersionAndHeader(confVersion);
    }

    public static boolean isMessageLegal(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        if (DciMessageHeader.isHeaderLegal(bytes)) {
            return true;
        }
        return false;

    }

    public static String join(float[] arr, int start, int end, char separator) {
        if (arr == null) {
            return "";
        }
        int length = arr.length;
        // Allocate three times the array length initially. Insufficient
        // space will result in resize, but it'll still work.
        StringBuilder sb = new StringBuilder(length * 3);
        // end is exclusive and is not clamped to arr.length, so an end past the array throws; e.g.
        // join({1f, 2f, 3f}, 0, 2, ',') gives "1.0,2.0".
        for (int i = start; i < end; i++) {
            if (i > start) {
                sb.append(separator);
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    public static float[] getFloatsBodyLittleEndian(byte[] dciBytes) {
        float[] floatsBody = new float[300];
        byte[] dst = new byte[300 * 4];
        // Reads the payload from offset 4 (HEADER_LENGTH - 28) with no null or length check, so
        // dciBytes must hold at least 1204 bytes.
        System.arraycopy(dciBytes, DciMessageHeader.HEADER_LENGTH - 28, dst, 0, 300 * 4);
        ByteBuffer byteBuffer = ByteBuffer.wrap(dst);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.get(floatsBody);
        return floatsBody;
    }

    /**
     * 生产发送的模拟的组播数据
     *
     * @param body
     * @return
     */
    public static byte[] generateDciMessageBytes(float[] body) {
        byte[] result = new byte[MESSAGE_LENGTH];

        byte[] header = DciMessageHeader.OWEN_HEADER_TYPE_1;
        System.arraycopy(header, 0, result, 0, DciMessageHeader.HEADER_LENGTH);

        byte[] bodyBytes = new byte[4 * 300];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bodyBytes);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // A body longer than 300 floats makes putFloat throw BufferOverflowException; a shorter
        // one leaves the remaining payload bytes zero.
        for (float i : body) {
            byteBuffer.putFloat(i);
        }
        System.arraycopy(bodyBytes, 0, result, DciMessageHeader.HEADER_LENGTH, bodyBytes.length);

        return result;
    }


}
