/*
 * Opens a named resource as a MoAInputStream, wrapping the platform stream it obtains. The path is
 * first rewritten to begin with a single slash. It is then read from the app's assets, with the
 * slash removed, when the activity's assets-read flag is on. Otherwise it is read through the
 * given class's resource lookup. The method returns null for a null or empty path, for a resource
 * that is not found, or when opening an asset throws IOException.
 */
package jp.co.pelvedex.moalib;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * ファイル入出力系のユーテリティライブラリ(Android版)
 */
public final class MoABinaryReplace
{
    //************************************************************************
    // debug mode
    //************************************************************************
    private static final boolean DEBUG = false;

    //************************************************************************
    // public method
    //************************************************************************
    /**
     * getStandardResource()
     * 指定したクラスに従って
     * スタンダードの MoAInputStreamを取得する
     * @param filepath ファイル名
     * @param myClass クラス（例:MoABinaryReplace.class）
     * @return MoAInputStream
     */
    public static InputStream getStandardResource(Class<?> myClass, String filepath)
    {
        MoAInputStream mis = null;

        // Nothing is opened for a null or empty name; the caller gets null.
        if (filepath == null || filepath.length() == 0)
        {
            return mis;
        }

        // The rewrites below are applied in sequence. For example, "././x" loses its first dot to
        // give "/./x", and then becomes "/x".
        if (filepath.charAt(0) == '.')
        {
            filepath = filepath.substring(1);	// "./..." => "/..."
        }

        if (filepath.startsWith("/./"))
        {
            filepath = filepath.substring(2);	// "/./foo/bar" = > "/foo/bar"
        }

        if (filepath.startsWith("//"))
        {
            filepath = filepath.substring(1);	// "//foo/bar" => "/foo/bar"
        }

        String pre;

        // Any relative name gets a leading slash. Both branches use the same prefix, so "a/b"
        // becomes "/a/b" whether or not the class has a package.
        if (filepath.charAt(0) != '/')
        {
            Package pkg = myClass.getPackage();
            if (pkg == null)
            {
                pre = "/";
            }
            else
            {
                pre ="/";
            }

            filepath = pre + filepath;
        }

        MoAActivity activity = MoAActivity.getInstance();
        // The activity's flag selects the source: assets when it is true, class resources
        // otherwise.
        if (activity.getAssetsRead())
        {
            try
            {
                AssetManager assetManager = activity.getResources().getAssets();

                if (filepath.charAt(0) != '/')
                {
                    filepath = "/" + filepath;
                }

                // AssetManager paths are relative to the assets root, so "/data/x.bin" is opened
                // as "data/x.bin". An IOException is caught and leaves the result null.
                InputStream is = assetManager.open(filepath.substring(1));

                if (is == null)
                {
                    Log.v("CVT", "getResourceAsStream[A] InputStream is null!:"+filepath);
                }
                else
                {
                    mis = new MoAInputStream(is);
                }
            }
            catch (IOException e)
            {
            }
        }
        else
        {
            // Because the name starts with a slash, Class.getResourceAsStream resolves it from the
            // root of the class path rather than from the class's package.
            InputStream is = myClass.getResourceAsStream(filepath);
            if (is == null)
            {
                Log.v("CVT", "getResourceAsStream InputStream is null!:"+filepath);
            }
            else
            {
                mis = new MoAInputStream(is);
            }
        }

        return mis;
    }
}
