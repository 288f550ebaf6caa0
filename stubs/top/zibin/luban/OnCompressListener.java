// Stand-in for the Luban image compression library.
package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban image compression library: hears about one compression, on the main
 * thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
