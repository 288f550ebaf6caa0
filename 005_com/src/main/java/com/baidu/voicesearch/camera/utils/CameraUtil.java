/*
 * Detects camera setup for the device. isFront picks a check by device model string and reads a
 * hall-sensor state, either from a system property through getSystemProp or from a sysfs file, to
 * decide whether the front camera is in use. hasFacingBackCamera walks the Camera API's camera
 * list looking for a back-facing camera.
 */
package com.baidu.voicesearch.camera.utils;

import android.hardware.Camera;
import android.text.TextUtils;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FileUtils;

public class CameraUtil {

    private static String getSystemProp(String key) {
        String value;
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            // Reflection reaches the hidden static SystemProperties.get(String); because the
            // method is static, the receiver passed to invoke is ignored.
            value = (String) cls.getDeclaredMethod("get", new Class[]{String.class}).invoke(cls, new Object[]{key});
            Console.log.i("getSystemProp", value);
        } catch (Exception e) {
            Console.log.e("getSystemProp", e.getMessage(), e);
            // Any reflection or invocation failure yields null, which isFront treats the same as
            // an empty value.
            value = null;
        }
        return value;
    }

    public static boolean isFront() {
        try {
            if (BuildConfigUtils.getDevice().contains("xiaotiancaiwatch")) {
                // Hall sensor closed (or unknown) means the front camera is in use
                String systemProp = getSystemProp("persist.sys.hall.opened");
                // A non-empty value without "false" does not return here; it falls through to the
                // final return false.
                if (TextUtils.isEmpty(systemProp) || systemProp.contains("false")) {
                    return true;
                }
            } else if (BuildConfigUtils.getDevice().contains("READBOY")) {
                String tag = "CameraUtil";
                StringBuilder logBuilder = new StringBuilder().append("fileOutputString = ");
                String readFileAsString = FileUtils.getFileOutputString("/sys/devices/platform/gpio_keys/hall_gpio");
                Console.log.i(tag, logBuilder.append(readFileAsString).toString());
                // Only content exactly equal to "1" means not front; any other content, including
                // null or empty, returns true.
                if (!TextUtils.isEmpty(readFileAsString) && readFileAsString.equals("1")) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for device strings matching neither branch, for the first model when the
        // property is set without "false", and after any exception.
        return false;
    }

    /**
     * Stops at the first back-facing camera and gives false when the
     * device reports no cameras.
     */
    public static boolean hasFacingBackCamera() {
        boolean have = false;
        int size = Camera.getNumberOfCameras();
        int i = 0;
        while (i < size) {
            // A fresh CameraInfo is made for each index and filled in by getCameraInfo before
            // facing is read.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                i++;
            } else {
                have = true;
                break;
            }
        }
        return have;
    }

}
