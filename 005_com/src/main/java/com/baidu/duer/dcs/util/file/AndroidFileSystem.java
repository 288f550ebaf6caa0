/*
 * Read-only file system with scheme "assets" over the app's Android asset manager. Paths become
 * asset-relative once a leading slash is removed. A path counts as a directory exactly when
 * listing it yields entries, so an empty folder looks like a file. Reading and walking work, while
 * deleting, creating directories and opening output streams throw an IOException through the
 * unchecked rethrow helper.
 */
package com.baidu.duer.dcs.util.file;

import android.content.res.AssetManager;
import android.util.Log;

import com.baidu.duer.dcs.util.util.SystemServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class AndroidFileSystem extends FileSystem {

    private static final String TAG = "AndroidFileSystem";

    private AssetManager mAssets;

    public AndroidFileSystem() {
        super("assets");
        mAssets = SystemServiceManager.getAppContext().getAssets();
    }

    /**
     * Asset paths have no leading slash, so "/sounds/a.mp3" becomes "sounds/a.mp3" and "/" becomes
     * the empty string, the asset root.
     */
    private String convertToAssetPath(String path) {
        return path.length() != 0 && path.charAt(0) == '/' ?
                path.substring(1) : path;
    }

    /**
     * Post-order walk: every child is visited before the directory itself is reported. For the
     * root "/", a child name is appended without another slash, giving "/x" instead of "//x".
     */
    private void walk(String path, FileFinder finder) {
        try {
            String[] list = mAssets.list(convertToAssetPath(path));
            if (list.length != 0) {
                for (String name : list) {
                    String newPath;
                    if (path.equals("/")) {
                        newPath = path + name;
                    } else {
                        newPath = path + "/" + name;
                    }
                    walk(newPath, finder);
                }
                finder.findDirectory(new Path(path, this));
            } else {
                finder.findFile(new Path(path, this));
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void delete(Path path) {
        try {
            throw new IOException("Method not implemented");
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public boolean exists(Path path) {
        // A path without a parent is the root and is taken to exist. Otherwise the name is looked
        // up in the parent's listing, and a listing error counts as absent.
        Path parent = path.getParent();
        if (parent == null) {
            return true;
        }
        try {
            String[] list = mAssets.list(convertToAssetPath(parent.getPath()));
            if (list.length != 0) {
                for (String name : list) {
                    if (path.getName().equals(name)) {
                        return true;
                    }
                }
            }
        } catch (IOException ex) {
            Log.w(TAG, "exists failed, ex: " + ex);
        }
        return false;
    }

    @Override
    public boolean isDirectory(Path path) {
        try {
            String[] list = mAssets.list(convertToAssetPath(path.getPath()));
            return list.length != 0;
        } catch (IOException ex) {
            Log.w(TAG, "isDirectory failed, ex: " + ex);
            return false;
        }
    }

    @Override
    public void mkdirs(Path path) {
        try {
            throw new IOException("Method not implemented");
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public InputStream newInputStream(Path path) {
        try {
            return mAssets.open(convertToAssetPath(path.getPath()));
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public OutputStream newOutputStream(Path path) {
        try {
            throw new IOException("Method not implemented");
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void walk(Path path, FileFinder finder) {
        walk(path.getPath(), finder);
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        // The RuntimeException return type only lets callers write throw rethrow(ex) so the
        // compiler sees each branch end. The cast is erased at runtime, so the original throwable
        // leaves unchanged.
        throw (T) ex;
    }

}
