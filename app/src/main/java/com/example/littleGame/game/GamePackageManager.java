/*
 * Reads game files from a single .jet package through the packload native calls, either a
 * downloaded package in games/<appId>/ or one bundled in assets as <appId>.jet. The static
 * isHasGameResouce picks the package type and keeps it in a shared static field that both the
 * constructor and getGameDir read, so a check for the intended app id must come right before
 * either of them. An instance opens the package once into the handle fd and serves reads by path,
 * falling back to plain files for paths the package does not hold. It also maps web and cocos URLs
 * to paths inside the package, and destory closes the handle.
 */
package com.example.littleGame.game;

import android.content.Context;
import android.util.Log;

import com.example.littleGame.utils.FileInner;
import com.yypack.packload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public class GamePackageManager {
    final static String TAG = "chromium";
    /**
     * Copied from the static type at construction, so later checks for other ids do not change
     * this instance.
     */
    private PACKAGE_TYPE mPackageType;
    private Context mContext;
    /**
     * Source of the app id and paths for each later path lookup.
     */
    WeakReference<GameUtil> gameUtilWeakReference;
    /**
     * The type isHasGameResouce found last; getGameDir reads it.
     */
    private static  PACKAGE_TYPE tempPACKAGETYPE;
    public  GamePackageManager(Context context,GameUtil gameUtil)
    {
        mContext=context;
        gameUtilWeakReference=new WeakReference<GameUtil>(gameUtil);
        // The type comes from the app id and the .jet path; a package is opened here.
        isHasGameResouce(context, gameUtil.getAppId(), gameUtil.getJetFilePath());
        mPackageType = tempPACKAGETYPE;
        initFile();
    }

    public boolean isPackageResouce() {
       // Both package types count; with NONE the handle is never opened.
       return  (mPackageType == PACKAGE_TYPE.ASSETS_SING_PACKAGE || mPackageType == PACKAGE_TYPE.SING_PACKAGE)  ;
    }


    /**
     * Native handle from pInit; 0 means not open, and destory sets it back to 0.
     */
    long fd;
    public  void initFile()
    {
        if(isPackageResouce()) {
            // getPackagePath gives "<appId>.jet" for a package in assets and the full .jet file
            // path otherwise; a failed open leaves fd at zero or below.
            fd = packload.pInit(mContext.getAssets(), getPackagePath());
            if (fd <= 0) {
                Log.d("GAME", "GamePackageManager: init error  not  packageFile");
                return;
            }
        }
    }

    String getPackagePath() {
        String packagePath="";

        if(mPackageType == PACKAGE_TYPE.ASSETS_SING_PACKAGE)
            packagePath=String.format("%s.jet",gameUtilWeakReference.get().getAppId());
        else
            packagePath=gameUtilWeakReference.get().getJetFilePath();
        return packagePath;
    }
    /**
     * True only when the package holds non-empty data for the path; without a package it is false.
     */
    boolean exists(String filepath)
    {
        if(isPackageResouce())
        {
            byte[] data=  packload.pReaddata(fd,filepath);
            if(data.length>0)
            {
                return true;
            }
        }
        return  false;
    }
    String indexHtml() {
        return readFile("test.html");
    }

    /**
     * A path the package holds is read from it as UTF-8, and an empty entry gives null; any other
     * path is read as a plain file.
     */
    String readFile(String filepath) {
        if( packload.pExist(fd,filepath))
        {
            byte[] data=  packload.pReaddata(fd,filepath);
            if(data.length>0)
            {
                return new String(data, StandardCharsets.UTF_8);
            }
            else
            {
                Log.d(TAG, "readFile: " + filepath +" : NULL!");
                return null;
            }
        }
        else
        {
            return FileInner.ReadFile(filepath, "UTF-8");

        }
    }
    /**
     * Same lookup as readFile, but it returns the bytes as a stream.
     */
    InputStream readFileStream(String filepath) {
        if( packload.pExist(fd,filepath))
        {
            byte[] data=  packload.pReaddata(fd,filepath);
            if(data.length>0)
            {
              return new ByteArrayInputStream(data);
            }
            else
            {
                Log.d(TAG, "readFile: " + filepath +" : NULL!");
                return null;
            }
        }
        else
        {
            return FileInner.ReadFileStream(filepath);

        }
    }
    public InputStream ReadFileByWebUrl(String url) {
        try {
            if (isPackageResouce()) {
                String webUrl = "file://" + gameUtilWeakReference.get().getGameDirPath();
                url = url.replace(webUrl + "/", "");
                if (url.startsWith(gameUtilWeakReference.get().getAppId() + "/")) {
                    url = url.replace(gameUtilWeakReference.get().getAppId() + "/", "");
                }
                if(url.equals("cocos2d-js-min.js"))
                {
                    return mContext.getAssets().open(url);
                }
                if(url.equals("injection.js"))
                {
                    return mContext.getAssets().open(url);
                }
                else
                {
                    return readFileStream(url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Cuts "<games dir>/<appId>/" from the URL and reads the rest, from the package when it holds
     * that path.
     */
    public String ReadFileByCocosPath(String url) {

        String path=gameUtilWeakReference.get().getGameDirPath();
        url = url.replace(path + "/" + gameUtilWeakReference.get().getAppId() + "/", "");
        return readFile(url);
    }


    /**
     * Closing only a positive handle and zeroing it afterwards makes repeated calls harmless.
     */
    public  void destory()
    {
        if(fd>0)
        {
            packload.pClose(fd);
            fd=0;
        }
    }

    /**
     * A downloaded package of the listed version is taken before one bundled as "<appId>.jet" in
     * assets.
     */
    public static boolean isHasGameResouce(Context context, String appId, String jetFilePath) {
        tempPACKAGETYPE = FileInner.Exists(jetFilePath) ? PACKAGE_TYPE.SING_PACKAGE
                : FileInner.ExitsAsset(context, appId + ".jet") ? PACKAGE_TYPE.ASSETS_SING_PACKAGE : PACKAGE_TYPE.NONE;
        return tempPACKAGETYPE != PACKAGE_TYPE.NONE;
    }

    /**
     * Opens its own handle for the type last found by isHasGameResouce and closes it before
     * returning. It returns "landscape" when test.html contains that word anywhere after its first
     * character, and otherwise "", which GameManager treats as no answer.
     */
    public static String getGameDir(Context mContext,String appId,String packagePath)
    {
        String packageringPath="";
        if(tempPACKAGETYPE==PACKAGE_TYPE.ASSETS_SING_PACKAGE)
        {
            packageringPath=String.format("%s.jet",appId);
        }
        else
        if(tempPACKAGETYPE==PACKAGE_TYPE.SING_PACKAGE)
        {
            packageringPath=packagePath;
        }

        long fd = packload.pInit(mContext.getAssets(), packageringPath);
        if (fd <= 0) {
            Log.d("GAME", "GamePackageManager: init error  not  packageFile");
            return "";
        }
        String filepath="test.html";
        String dir="";
        byte[] data=  packload.pReaddata(fd,filepath);
        if(data.length>0)
        {
            String result=new String(data, StandardCharsets.UTF_8);
            int index= result.indexOf("landscape");
            dir=index>0?"landscape":"";
        }
        else
        {
            Log.d(TAG, "readFile: " + filepath +" : NULL!");
        }

        packload.pClose(fd);
        return dir;
    }

}
