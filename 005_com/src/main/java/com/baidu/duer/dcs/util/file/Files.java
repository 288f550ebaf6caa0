/*
 * Static facade for file operations on Path values. Each basic operation asks the path for its
 * FileSystem and delegates to it, so one call works on plain files and on assets alike. The copy
 * methods build on these primitives and on an 8 KB stream loop, honouring the REPLACE_EXISTING and
 * REPLACE_MD5 options. StatFss lazily creates one list of backends, a "file" one and an "assets"
 * one, and looks them up by scheme. Checked exceptions escape unwrapped through rethrow.
 */
package com.baidu.duer.dcs.util.file;

import android.util.Log;

import com.baidu.duer.dcs.util.util.MD5Util;
import com.baidu.duer.dcs.util.util.Preconditions;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Files {

    private static final String TAG = "Files";

    private static final int BUFFER_SIZE = 8192;

    private static class CopyOptions {
        boolean replaceExisting = false;
        boolean replaceMd5 = false;
        /**
         * Any option other than the two known ones, null included, throws
         * UnsupportedOperationException.
         */
        public static CopyOptions parse(CopyOption... options) {
            CopyOptions result = new CopyOptions();
            for (CopyOption option : options) {
                if (option == CopyOption.REPLACE_EXISTING) {
                    result.replaceExisting = true;
                } else if (option == CopyOption.REPLACE_MD5) {
                    result.replaceMd5 = true;
                } else {
                    throw new UnsupportedOperationException("'" + option + "' not supported");
                }
            }
            return result;
        }
    }

    private Files() {
    }

    /**
     * Closes the source stream it opens but leaves out open for the caller. The returned count is
     * the number of bytes written.
     */
    public static long copy(Path source, OutputStream out) {
        try {
            Preconditions.requireNonNull(out);
            InputStream is = newInputStream(source);
            try {
                return copy(is, out);
            } finally {
                is.close();
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Reads until read returns zero or less, then flushes. A 20000-byte input, for example, is
     * written in chunks of 8192, 8192 and 3616 and returns 20000.
     */
    private static long copy(InputStream is, OutputStream out) {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long transferred = 0L;
            for (;;) {
                int count = is.read(buffer);
                if (count <= 0) {
                    break;
                }
                out.write(buffer, 0, count);
                transferred += count;
            }
            out.flush();
            return transferred;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * A missing source raises FileNotFoundException. Options are only consulted when the target
     * already exists: with neither option the target is returned untouched, with REPLACE_EXISTING
     * it is deleted first, and with REPLACE_MD5 it is deleted only when the two contents' digests
     * differ.
     */
    public static Path copy(Path source, Path target, CopyOption... options) {
        try {
            if (!exists(source)) {
                throw new FileNotFoundException(source.toString());
            }
            if (exists(target)) {
                CopyOptions opts = CopyOptions.parse(options);
                if (opts.replaceExisting) {
                    delete(target);
                } else if (!opts.replaceMd5) {
                    return target;
                } else {
                    InputStream sourceInputStream = newInputStream(source);
                    InputStream targetInputStream = newInputStream(target);
                    if (!MD5Util.toMd5(sourceInputStream).equals(MD5Util.toMd5(targetInputStream))) {
                        delete(target);
                    }
                    sourceInputStream.close();
                    targetInputStream.close();
                }
            }
            // A directory source is only recreated as a directory; its contents are not copied.
            // For a file, the stream copy below gets no options, so a target still present after
            // an equal-digest check is left as is and nothing is written.
            if (isDirectory(source)) {
                mkdirs(target);
            } else {
                InputStream is = newInputStream(source);
                try {
                    copy(is, target);
                } finally {
                    is.close();
                }
            }
            return target;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }
    
    /**
     * REPLACE_EXISTING deletes the target unconditionally; otherwise an existing target is
     * returned without writing. Missing parent directories are created before the output stream
     * opens. The output is closed here, while in stays open for the caller.
     */
    public static Path copy(InputStream in, Path target, CopyOption... options) {
        try {
            Preconditions.requireNonNull(in);
            CopyOptions opts = CopyOptions.parse(options);
            if (opts.replaceExisting) {
                delete(target);
            } else if (exists(target)) {
                return target;
            }
            Path parent = target.getParent();
            if (parent != null) {
                mkdirs(parent);
            }
            OutputStream os = newOutputStream(target);
            try {
                copy(in, os);
            } finally {
                os.close();
            }
            return target;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public static void delete(Path path) {
        path.getFileSystem().delete(path);
    }

    public static boolean exists(Path path) {
        return path.getFileSystem().exists(path);
    }

    public static boolean isDirectory(Path path) {
        return path.getFileSystem().isDirectory(path);
    }
    
    public static void mkdirs(Path path) {
        path.getFileSystem().mkdirs(path);
    }

    public static InputStream newInputStream(Path path) {
        return path.getFileSystem().newInputStream(path);
    }

    public static OutputStream newOutputStream(Path path) {
        return path.getFileSystem().newOutputStream(path);
    }

    /**
     * A missing path is only logged, and the given path is returned in both cases.
     */
    public static Path walk(Path path, FileFinder finder) {
        if (exists(path)) {
            path.getFileSystem().walk(path, finder);
        } else {
            Log.w(TAG ,"walk failed, path not exists: " + path);
        }
        return path;
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    static class StatFss {

        private static volatile List<FileSystem> mFss = null;
        private static final Object mLock = new Object();

        public static FileSystem get(String scheme) {
            for (FileSystem fs : installFss()) {
                if (scheme.equals(fs.getScheme())) {
                    return fs;
                }
            }
            throw new UnsupportedOperationException("'" + scheme + "' is not supported");
        }

        /**
         * Double-checked locking: the volatile field lets the unsynchronized first read see a
         * fully built list. The second check under the lock keeps two threads from each building
         * one.
         */
        private static List<FileSystem> installFss() {
            if (mFss == null) {
                synchronized (mLock) {
                    if (mFss == null) {
                        List<FileSystem> fss = new ArrayList<>();
                        fss.add(new StandardFileSystem());
                        fss.add(new AndroidFileSystem());
                        mFss = Collections.unmodifiableList(fss);
                    }
                }
            }
            return mFss;
        }

    }

}
