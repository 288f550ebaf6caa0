/*
 * Abstract base for a file system addressed by a scheme string, which Files.StatFss matches to
 * pick an implementation. Each operation receives a Path and is implemented per backend.
 */
package com.baidu.duer.dcs.util.file;

import java.io.InputStream;
import java.io.OutputStream;

abstract class FileSystem {

    public FileSystem(String scheme) {
        mScheme = scheme;
    }
    
    private String mScheme;

    public final String getScheme() {
        return mScheme;
    }

    public abstract void delete(Path path);

    public abstract boolean exists(Path path);

    public abstract boolean isDirectory(Path path);
    
    public abstract void mkdirs(Path path);

    public abstract InputStream newInputStream(Path path);

    public abstract OutputStream newOutputStream(Path path);

    public abstract void walk(Path path, FileFinder finder);

}
