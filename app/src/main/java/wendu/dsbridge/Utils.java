/*
 * Reads script and page files either from the app's assets or from the filesystem as UTF-8 text,
 * and recovers XXTEA-encrypted ones. getJavaScriptStr drives the path: decryptFile reads the whole
 * file through ReadFile2, isNeedDecryption judges from the URL extension and content whether it is
 * base64 ciphertext, and only then the text is decrypted and decoded back to a string. A null
 * result means either the file is plain or a step failed; the class keeps no state.
 */
package wendu.dsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xxtea.XXTEA;

class Utils {
    /**
     * Drains the stream into memory 1024 bytes at a time and leaves it open for the caller to
     * close.
     */
    static byte[] consumeInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int r;
        while ((r = is.read(buf)) != -1) {
            baos.write(buf, 0, r);
        }
        return baos.toByteArray();
    }

    /**
     * @ Description: 根据文件路径读取文件流
     */
    public static InputStream ReadFile(String path)
    {
        File file = new File(path );
        try {
            return new FileInputStream(file);
        } catch(Exception e ){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * @ Description: 根据文件路径读取文件
     */
    public static String ReadFile2(String path, Context context)
    {
        try {
            InputStream in;
            // An asset path such as "/android_asset/js/app.js" becomes the asset name "js/app.js"
            // for AssetManager.
            if(path.startsWith("/android_asset")){
                String fileName = path.replace("/android_asset/", "");
                in = context.getAssets().open(fileName);
            } else {
                File file = new File(path);
                in = new FileInputStream(file);
            }
            // Any open or read failure below ends in null; the stream is closed either way.
            try (InputStream stream = in) {
                return inputStreamToString(stream);
            }
        } catch(Exception e ){
            e.printStackTrace();
        }
        return null;
    }

    public static String inputStreamToString(InputStream inputStream){
        if(inputStream == null){
            return null;
        }
        try{
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder("");
            String line;
            while((line = reader.readLine()) != null){
                // readLine drops line terminators, so each line is rejoined with "\n"; an empty
                // stream gives an empty string.
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch(Exception e){
            Log.e("DWUtils", "inputStreamToString: ", e);
            return null;
        }
    }

    /**
     * @ Description: 是否需要解密;如果是加密的这里面是段base64编码
     */
    static boolean isNeedDecryption(String url, String fileStr) {
        //如果是js文件如果里面包含“{”是没加密code
        if ((url.indexOf(".js") > -1 && fileStr.indexOf("{") == -1)
                //如果是html文件如果里面包含“<script”是没加密
             || (url.indexOf(".html") > -1 && fileStr.indexOf("<script") == -1)) {
            // For example an "app.js" whose text has no "{" is taken as base64 ciphertext, as is
            // an ".html" file with no "<script".
            return true;
        }
        return false;
    }
    /**
     * @ Description: 如果是加密的文件解密
     */
    public static InputStream decryptFile(String url, Context context){
        String fileStr = ReadFile2(url, context);
        InputStream localInputStream = null;
        // A failed read leaves fileStr null, so the stream stays null just as for a plain file.
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileStr) && isNeedDecryption(url ,fileStr)) {
            String key = "YOUR_XXTEA_KEY";
            byte[] bytes = XXTEA.decryptBase64String(fileStr, key);
            localInputStream = new ByteArrayInputStream(bytes);
        }
        return localInputStream;
    }

    /**
     * @ Description: 如果是加密的解密返回解密后的代码，如果不是加密文件返回null
     */
    public static String getJavaScriptStr(String url, Context context){
        String result = null;
        InputStream localInputStream = Utils.decryptFile(url, context);
        if(localInputStream != null){
            try {
                result = inputStreamToString(localInputStream);
                //如果是加密的流这里关闭
                localInputStream.close();
            } catch(Exception e) {
                e.printStackTrace();
                // A failure is folded into null, which callers cannot tell apart from an
                // unencrypted file.
                result = null;
            }
        }
        return result;
    }
}
