/*
 * File system with scheme "file" backed by java.io.File, where each operation converts the Path
 * with toFile. Deletion refuses non-empty directories, and directory creation refuses a path that
 * is an existing file. Streams come wrapped in buffered streams.
 */
package com.baidu.duer.dcs.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StandardFileSystem extends FileSystem {

    public StandardFileSystem() {
        super("file");
    }

    /**
     * Post-order walk like the asset version. When listFiles returns null, as on an I/O error, no
     * children are visited but the directory is still reported.
     */
    private void walk(File file, FileFinder finder) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    walk(f, finder);
                }
            }
            finder.findDirectory(new Path(file.getPath(), this));
        } else {
            finder.findFile(new Path(file.getPath(), this));
        }
    }

    @Override
    public void delete(Path path) {
        try {
            // Only an empty directory or a file reaches File.delete. Removing a tree therefore
            // means deleting children first, for example in the order a walk reports them.
            if (isDirectory(path)) {
                String[] list = path.toFile().list();
                if (list != null && list.length != 0) {
                    throw new IOException(path + " (exist a non-empty directory)");
                }
            }
            path.toFile().delete();
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public boolean exists(Path path) {
        return path.toFile().exists();
    }

    @Override
    public boolean isDirectory(Path path) {
        return path.toFile().isDirectory();
    }

    @Override
    public void mkdirs(Path path) {
        try {
            // Throwing here stops mkdirs on a path already taken by a regular file, while an
            // existing directory passes through.
            if (path.toFile().isFile()) {
                throw new IOException(path + " (exist a file)");
            }
            path.toFile().mkdirs();
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }


    @Override
    public InputStream newInputStream(Path path) {
        try {
            return new BufferedInputStream(new FileInputStream(path.toFile()));
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public OutputStream newOutputStream(Path path) {
        try {
            return new BufferedOutputStream(new FileOutputStream(path.toFile()));
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void walk(Path path, FileFinder finder) {
        walk(path.toFile(), finder);
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        // The cast is erased at runtime, so any throwable, checked or not, passes through
        // unchanged.
        throw (T) ex;
    }
}
