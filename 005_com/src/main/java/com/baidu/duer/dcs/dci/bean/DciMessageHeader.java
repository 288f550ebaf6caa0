/*
 * Defines the 32-byte DCI header layout and the static state used to build, recognise and filter
 * headers. The layout is: magic number (3 bytes), header version, SDK version, config version (2
 * bytes, big-endian), body type, 8-byte device id, inhibit tag and 15 reserved bytes. fromBytes
 * and toBytes convert between that layout and the instance fields in the same order. The
 * isHeaderLegal overloads parse raw bytes and accept only the two known magic numbers with a
 * matching header and SDK version. The device id is derived once, when the class loads, and
 * isOwnMessage compares incoming packets against it. CONF_VERSION and the three OWEN_HEADER_TYPE
 * arrays are shared mutable state that updateVersionAndHeader must set before the cached headers
 * are used.
 */
package com.baidu.duer.dcs.dci.bean;

import android.text.TextUtils;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.util.CommonUtil;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.MD5Util;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * @Description: DciMessage Header
 */
public class DciMessageHeader {
    public static final int HEADER_LENGTH = 32;
    /**
     * Mutable: updateVersionAndHeader sets it, and both the cached headers and the isConfigVersion
     * checks read it.
     */
    public static short CONF_VERSION = 0;//配置文件版本号

    public static final byte SDK_VERSION = 0x01;
    public static final byte INHIB_TAG_TRUE = 0x01;
    public static final byte INHIB_TAG_FALSE = 0x00;

    private static final byte BODY_TYPE_0 = 0x00;
    private static final byte BODY_TYPE_1 = 0x01;
    private static final byte BODY_TYPE_2 = 0x02;//抑制语音帧

    private static final byte HEADER_VERSION = 0x01;
    /**
     * Equals 13978732, the big-endian int of the three bytes generateMagicNumber writes for body
     * type 2.
     */
    private static final int MAGIC_INHIBTION = (213 << 16) | (76 << 8) | 108;
    /**
     * Equals 14385809, matching the bytes generateMagicNumber writes for every other body type.
     */
    private static final int MAGIC_DEFAULT = (219 << 16) | (130 << 8) | 145;

    public byte[] magicNumber;
    public byte headerVersion;
    public byte sdkVersion;
    public short confVersion;
    public byte bodyType;
    public byte[] deviceId;
    public byte inhibTag;
    public byte[] reserved;
    public static String deviceIdMd5;

    /**
     * Computed once when the class loads, so it reflects whatever client id HttpConfig returns at
     * that moment.
     */
    private static final byte[] DEVICE_ID = generateDeviceId();
    private static final byte[] RESERVED_BYTES = new byte[15];


    /**
     * Null until updateVersionAndHeader runs; after that each holds a complete 32-byte header for
     * this device.
     */
    public static byte[] OWEN_HEADER_TYPE_0;
    public static byte[] OWEN_HEADER_TYPE_1;
    public static byte[] OWEN_HEADER_TYPE_2;

    /**
     * pkgType is truncated to a byte. Type 2 selects the inhibition magic and sets inhibTag; any
     * other value selects the default magic. deviceId and reserved point to the shared static
     * arrays rather than copies, so writing into them changes every header built this way.
     */
    public DciMessageHeader(int pkgType) {
        this.headerVersion = HEADER_VERSION;
        this.sdkVersion = SDK_VERSION;
        this.confVersion = CONF_VERSION;
        this.bodyType = (byte) pkgType;
        this.magicNumber = generateMagicNumber(bodyType);
        this.deviceId = DEVICE_ID;
        if (BODY_TYPE_2 == pkgType) {//抑制语音
            this.inhibTag = INHIB_TAG_TRUE;
        } else {
            this.inhibTag = INHIB_TAG_FALSE;
        }
        this.reserved = RESERVED_BYTES;
    }

    /**
     * generateDeviceId: DeviceId是终端唯一标识码，占用8byte
     *
     * @return
     */
    private static byte[] generateDeviceId() {
        String clientId = HttpConfig.getClientId() + CommonUtil.getDeviceUniqueID();
        String md5String = MD5Util.toMd5(clientId);
        // On an empty digest the id falls back to eight zero bytes and deviceIdMd5 stays null.
        if (TextUtils.isEmpty(md5String)) {
            return new byte[8];
        }
        // For a 32-character hex digest this keeps the last 8 characters, which become the 8 id
        // bytes.
        deviceIdMd5 = md5String.substring(24);
        LogUtil.ic("dci", "自己的md5:" + deviceIdMd5);
        return deviceIdMd5.getBytes();
    }

    /**
     * 数据包类型0
     *
     * @param receiveData
     * @return
     */
    public static boolean isBodyType0(byte[] receiveData) {
        // Index 7 is the body-type byte. The array is not checked for null or length.
        if (receiveData[7] == BODY_TYPE_0) {
            return true;
        }
        return false;
    }


    /**
     * 数据包类型1
     *
     * @param receiveData
     * @return
     */
    public static boolean isBodyType1(byte[] receiveData) {
        if (receiveData[7] == BODY_TYPE_1) {
            return true;
        }
        return false;
    }


    public static boolean isConfigVersionHigher(DciMessageHeader result) {
        // Compares against the current static CONF_VERSION, so the result can change after
        // updateVersionAndHeader runs.
        if (result.confVersion > CONF_VERSION) {
            return true;
        }
        return false;
    }

    public static boolean isConfigVersionLower(DciMessageHeader result) {
        if (result.confVersion < CONF_VERSION) {
            return true;
        }
        return false;
    }

    public static boolean isConfigVersionMatch(short confVer) {
        if (confVer == CONF_VERSION) {
            return true;
        }
        return false;
    }

    public static boolean isHeaderLegal(DciMessageHeader result) {
        if (result == null) {
            LogUtil.ic("dci", "receive multicast，header=null");
            return false;
        }
        int magicNumInt = magicBytes2int(result.magicNumber);
        // Checks run in the order magic, header version, SDK version, and the log names the first
        // one that fails. The config version plays no part in legality.
        if (magicNumInt == MAGIC_DEFAULT || magicNumInt == MAGIC_INHIBTION) {
            if (result.headerVersion == HEADER_VERSION) {
                if (result.sdkVersion == SDK_VERSION) {
                    return true;
                } else {
                    LogUtil.ic("dci", "receive multicast，sdk version not match");
                }

            } else {
                LogUtil.ic("dci", "receive multicast，header version not match");
            }
        } else {
            LogUtil.ic("dci", "receive multicast，magic number not match：" + magicNumInt);
        }
        return false;
    }

    public static boolean isHeaderLegal(byte[] receiveData) {
        if (receiveData == null) {
            return false;
        }
        // Arrays.copyOf pads input shorter than 32 bytes with zeros, so fromBytes always gets a
        // full header and never returns null here.
        byte[] headerBytes = Arrays.copyOf(receiveData, HEADER_LENGTH);
        DciMessageHeader result = fromBytes(headerBytes);

        if (isHeaderLegal(result)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMagicDafaultNum(DciMessageHeader result) {
        int magicNumInt = magicBytes2int(result.magicNumber);
        if (magicNumInt == MAGIC_DEFAULT) {
            return true;
        }
        return false;
    }

    public static boolean isMagicInhibNum(DciMessageHeader result) {
        int magicNumInt = magicBytes2int(result.magicNumber);
        if (magicNumInt == MAGIC_INHIBTION) {
            return true;
        }
        return false;
    }


    /**
     * magicBytes2int:MagicNumber 3byte ——> int
     * byte[] data = new byte[3];
     * data[0] = (byte)0x12;
     * data[1] = (byte)0x34;
     * data[2] = (byte)0x56;
     * int i = magicBytes2int(data); // i = 1193046
     *
     * @param bytes
     */
    private static int magicBytes2int(byte[] bytes) {
        int addr = 0;
        for (int i = 0; i < bytes.length; i++) {

            int shift = (bytes.length - 1 - i) * 8;
            // Masking with 0xFF stops sign extension: byte 213 is stored as -43, and without the
            // mask its sign bits would corrupt the higher bytes of the sum.
            addr += (bytes[i] & 0xFF) << shift;
        }
        return addr;

    }


    public static DciMessageHeader fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length != HEADER_LENGTH) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(DciMessage.DCI_BYTE_ORDER);
        // Uses the empty constructor so that no defaults are applied; every field comes from the
        // buffer.
        DciMessageHeader result = new DciMessageHeader();
        result.magicNumber = new byte[3];
        result.deviceId = new byte[8];
        result.reserved = new byte[15];
        // Fields are read in the same order toBytes writes them, totalling 3+1+1+2+1+8+1+15 = 32
        // bytes.
        byteBuffer.get(result.magicNumber, 0, 3);
        result.headerVersion = byteBuffer.get();
        result.sdkVersion = byteBuffer.get();
        result.confVersion = byteBuffer.getShort();
        result.bodyType = byteBuffer.get();

        byteBuffer.get(result.deviceId, 0, 8);

        result.inhibTag = byteBuffer.get();

        byteBuffer.get(result.reserved, 0, 15);

        return result;
    }


    public static void updateVersionAndHeader(int confVer) {
        LogUtil.ic("dci", "updateFeatureVersion:" + confVer);
        // The int is truncated to a short, e.g. 65537 becomes 1. The cached headers are rebuilt
        // because each one embeds CONF_VERSION.
        CONF_VERSION = (short) confVer;
        OWEN_HEADER_TYPE_0 = toOwnBytes(BODY_TYPE_0);
        OWEN_HEADER_TYPE_1 = toOwnBytes(BODY_TYPE_1);
        OWEN_HEADER_TYPE_2 = toOwnBytes(BODY_TYPE_2);
    }

    private static byte[] generateMagicNumber(byte bodyType) {
        byte[] magicBytes = new byte[3];
        ByteBuffer byteBuffer = ByteBuffer.wrap(magicBytes);
        byteBuffer.order(DciMessage.DCI_BYTE_ORDER);
        if (BODY_TYPE_2 == bodyType) {
            byteBuffer.put((byte) (213 & 0xFF));
            byteBuffer.put((byte) (76 & 0xFF));
            byteBuffer.put((byte) (108 & 0xFF));
        } else {
            byteBuffer.put((byte) (219 & 0xFF));
            byteBuffer.put((byte) (130 & 0xFF));
            byteBuffer.put((byte) (145 & 0xFF));
        }
        return magicBytes;
    }

    public static String getHeaderDeviceId(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] deviceId = new byte[8];
        // Bytes 8 to 15 hold the device id, so input shorter than 16 bytes throws. The bytes are
        // decoded with the platform default charset.
        System.arraycopy(bytes, 8, deviceId, 0, 8);
        return new String(deviceId);
    }

    //判断是否是自己发出的组播消息，防止出现设备发出的数据，自己也会收到
    public static boolean isOwnMessage(byte[] receiveData) {
        byte[] deviceId = new byte[8];
        // receiveData must be non-null and at least 16 bytes long. Any packet whose id bytes equal
        // DEVICE_ID counts as this device's own.
        System.arraycopy(receiveData, 8, deviceId, 0, 8);
        return Arrays.equals(deviceId, DEVICE_ID);
    }

    /**
     * Writes the same layout as toBytes but from static values, so the result reflects
     * CONF_VERSION at the time of the call.
     */
    private static byte[] toOwnBytes(byte bodyType) {
        byte[] resultBytes = new byte[HEADER_LENGTH];
        ByteBuffer byteBuffer = ByteBuffer.wrap(resultBytes);
        byteBuffer.order(DciMessage.DCI_BYTE_ORDER);
        byteBuffer.put(generateMagicNumber(bodyType));
        byteBuffer.put(HEADER_VERSION);
        byteBuffer.put(SDK_VERSION);
        byteBuffer.putShort(CONF_VERSION);
        byteBuffer.put(bodyType);
        byteBuffer.put(DEVICE_ID);
        if (BODY_TYPE_2 == bodyType) {//抑制语音
            byteBuffer.put(INHIB_TAG_TRUE);
        } else {
            byteBuffer.put(INHIB_TAG_FALSE);
        }
        byteBuffer.put(RESERVED_BYTES);
        return resultBytes;
    }


    public byte[] toBytes() {
        byte[] bytes = new byte[HEADER_LENGTH];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(DciMessage.DCI_BYTE_ORDER);
        // The arrays must keep lengths 3, 8 and 15: longer ones overflow the 32-byte buffer, and
        // shorter ones leave zero bytes at the end.
        byteBuffer.put(magicNumber);
        byteBuffer.put(headerVersion);
        byteBuffer.put(sdkVersion);
        byteBuffer.putShort(confVersion);
        byteBuffer.put(bodyType);
        byteBuffer.put(deviceId);
        byteBuffer.put(inhibTag);
        byteBuffer.put(reserved);
        return bytes;
    }


    /**
     * Leaves every field null or zero; fromBytes fills them in.
     */
    public DciMessageHeader() {

    }
}
