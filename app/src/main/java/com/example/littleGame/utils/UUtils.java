/*
 * Static helpers for a game host app: they build a JSON device description for the server, read
 * network state, launch other apps or store pages, save images to shared storage, create
 * home-screen shortcuts and open vendor permission screens. Device info is gathered into a User
 * model and serialised with fastjson, and the openid always comes from a temporary id persisted
 * through PersistenceData. get_android_info chooses between a full and a reduced payload depending
 * on whether the user agreement was confirmed. Shared static state is the Activity last stored by
 * checkWechatIsInstall or goToMarket, a lazily cached meta-data flag that switches config keys to
 * their test variants, and the most recent openid. Shortcut creation branches on API level:
 * pinning through ShortcutManager from Android O, otherwise an install broadcast guarded by a
 * launcher-database lookup.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.model.User;
import com.example.littleGame.ui.DownloadTipsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class UUtils
{
    private static final String TAG = "UUtils";
    /**
     * Holds the Activity most recently passed to checkWechatIsInstall or goToMarket; it is a
     * static reference, so it outlives the call that set it.
     */
    private static Activity app;
    /**
     * Null until the first getRealCfgVal call, which reads it once from meta-data and reuses it
     * for the rest of the process; the value "1" selects the "_test" keys.
     */
    private static String is_TopOn_test;
    /**
     * Starts empty and is overwritten with the persisted temporary openid each time either
     * device-info builder runs.
     */
    public static String _openid = "";

    /**
     * Broadcast action used only by createShortCutLowApi, the pre-O path, to ask the launcher to
     * add a shortcut.
     */
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";//创建桌面快捷方式
	
    /**
     * Reduced payload used before the user agreement is confirmed: unlike the full version it
     * carries no MAC, idfa or network type, but it adds the locale language.
     */
    public static String get_android_info_temp(Context context){
    	User user = new User();
    	_openid = getAndroidTempOpenId(context);
		user.setOpenid(_openid);
    	user.setChannel("xiaomi");
		user.setApp_id("121");
       	user.setSdkver(Build.VERSION.SDK);
       	String osVer = Build.VERSION.RELEASE;
       	// isHarmonyOs only probes whether a class can be loaded; when it can, the release string
       	// gains a suffix, e.g. "10" becomes "10+hm".
       	if(isHarmonyOs()){
       		osVer = osVer + "+hm";
		}
       	
		user.setOsver(osVer);
		
		user.setModel(Build.MODEL);
		user.setBrand(Build.BRAND);
		user.setLanguage(getLanguage());

		String json = JSON.toJSONString(user);
		Log.d(TAG, "get_android_info_temp" + json);
		return json;
	}

	/**
	 * Returns the ANDROID_ID value through the content resolver; neither device-info payload in
	 * this file includes it.
	 */
	public static String getAndroidReal (Context context) {
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Reuses the id already persisted; only when the stored value is empty does it generate one
	 * and save it, so every later call returns the same string.
	 */
	public static String getAndroidTempOpenId(Context context){
		String openid = PersistenceData.getInstance().getTempOpenId();
		if(openid.length() == 0){
			// 保存
			String pre = "temp_";
			// 生成6位以内的随机数
			double randomNum =Math.random() * 1000000;
			// Math.random() is in [0,1), so this integer is 0 to 999999 with no zero padding;
			// 0.0042 gives 4200, producing "temp_4200_<millis>".
			int randomNumInt = (int)randomNum;
			pre = pre + String.valueOf(randomNumInt) + "_";
			long time = new Date().getTime();
			// The millisecond timestamp is appended after the random part, e.g. "temp_123456_"
			// plus the current epoch milliseconds.
			openid = pre + String.valueOf(time);
			PersistenceData.getInstance().setTempOpenId(openid);
		}
		return openid;
	}

	/**
	 * 获取设备信息
	 */
	public static String get_android_info(Context context) {
		// The agreement flag picks the payload: confirmed users get the full one with MAC and
		// network type, others get the reduced temp one.
		if(PersistenceData.getInstance().isConfirmUserAgreement()){
			// 已同意用户协议
			return get_android_info(context, 0);
		}else{
			// 未同意用户协议
			return get_android_info_temp(context);
		}
	}

	/**
	 * pwdType is not read; the openid is the same persisted temporary id as in the reduced
	 * payload.
	 */
	public static String get_android_info(Context context, int pwdType){
		User user = new User();

		String openid = getAndroidTempOpenId(context);
		// The first call above has already persisted the id if needed, so this second call returns
		// the identical string.
		_openid = getAndroidTempOpenId(context);

		user.setOpenid(openid);
		user.setChannel("xiaomi");
		user.setApp_id("121");
		user.setIdfa("");
		// Yields the wlan0 hardware address, an empty string when that interface reports none, or
		// the fixed fallback when no wlan0 exists or enumeration fails.
		user.setMac(getMacAddress());
		user.setSdkver(Build.VERSION.SDK);

		String osVer = Build.VERSION.RELEASE;
		if(isHarmonyOs()){
			osVer = osVer + "+hm";
		}

		user.setOsver(osVer);

		user.setModel(Build.MODEL);
		user.setBrand(Build.BRAND);
		user.setNet(getNetworkType(context));

		String json = JSON.toJSONString(user);
		Log.d(TAG, "get_android_info"+json);
		return json;
	}
	
	 /**
	  * Maps the active network to a label: no active network gives "NONE", Wi-Fi gives "WIFI",
	  * known mobile subtypes give "4G", "3G" or "2G", other mobile subtypes give "NO DISPLAY", and
	  * any other transport keeps "NONE".
	  */
	 public static String getNetworkType(Context context) {
		 String type = "NONE";
		 ConnectivityManager manager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo info = manager.getActiveNetworkInfo();
		 if(info == null){
			 return type;
		 }
		 int netType = info.getType();
		 if(netType == ConnectivityManager.TYPE_WIFI){
			 type = "WIFI";
		 }else if(netType == ConnectivityManager.TYPE_MOBILE){
			 int netSubtype = info.getSubtype();
			 TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			 
			// Roaming only matters for LTE, EVDO_0 and CDMA: a roaming LTE link matches none of
			// the branches and ends as "NO DISPLAY", while UMTS or HSDPA stay "3G" whether roaming
			// or not.
			if (netSubtype == TelephonyManager.NETWORK_TYPE_LTE
				&& telephonyManager.isNetworkRoaming() == false) {
				type = "4G";
			} else if (netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
			  || netSubtype == TelephonyManager.NETWORK_TYPE_HSDPA
			  || (netSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0 
			  && telephonyManager.isNetworkRoaming() == false)){
				type = "3G";
			} else if (netSubtype == TelephonyManager.NETWORK_TYPE_GPRS 
			  || netSubtype == TelephonyManager.NETWORK_TYPE_EDGE
			  || (netSubtype == TelephonyManager.NETWORK_TYPE_CDMA 
			  && telephonyManager.isNetworkRoaming() == false)) {

				type = "2G";
			} else {
				type = "NO DISPLAY";
			}
		 }
		 
		 return type;
	 }

	/**
	 * 读取wlan0网卡的MAC地址
	 * @return 取不到网卡时返回默认值 02:00:00:00:00:00
	 */
	public static String getMacAddress() {
		// Returned when no interface named wlan0 is found or when listing interfaces throws.
		String marshmallowMacAddress = "02:00:00:00:00:00";
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// The name comparison ignores case, and only the first matching interface is used
				// because each path inside the loop returns.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two uppercase hex digits plus a colon, so six bytes build
					// 18 characters before the trailing colon is removed, giving 17.
					res1.append(String.format("%02X:",b));
				}

				// Guards against a zero-length address array, where there is no trailing colon to
				// delete.
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		}catch (Exception ex){

		}
		return marshmallowMacAddress;
	}
    
    /**
     * Reads the app's manifest meta-data; only Integer and String values are returned as text, any
     * other type gives null, and exceptions such as a missing meta-data bundle are caught and also
     * give null.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            Object obj = bundle.get(key);
            if (obj instanceof Integer) return String.valueOf(obj);
            if (obj instanceof String) return String.valueOf(obj);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
	 * 打印信息
	 */
	public static void log(String msg){
        if (msg != null && msg != "") {
            System.out.println("println "  + msg);
        }
	}
	
	/**
	 * The message object is serialised to JSON; nothing is printed when it is null.
	 */
	public static void log(String desc, final Object msg){
        if (msg != null) {
            System.out.println("println "  + desc + ":" + JSON.toJSONString(msg));
        }
	}
	
	/**
	 * Prints only when both objects are non-null, joining their JSON forms with ";;;".
	 */
	public static void log(String desc, final Object preMsg, final Object sufMsg){
        if (preMsg != null && sufMsg != null) {
            System.out.println("println "  + desc + ":" + JSON.toJSONString(preMsg) + ";;;" + JSON.toJSONString(sufMsg));
        }
	}
    
  
  /**
   * 获取真实的配置值
   * key根据环境来取不同的key
   */
   public static String getRealCfgVal(Context context, String key) {
        // Uses an empty default, so a missing or empty entry yields "".
        return getRealCfgVal(context, key, "");
   }
    
    /**
     * @param def 默认的返回值
     */
    public static String getRealCfgVal(Context context, String key, String def) {
        // Requires an is_TopOn_test meta-data entry to be present, since its value is dereferenced
        // on the next line.
        if (is_TopOn_test == null)
            is_TopOn_test = getMetaValue(context, "is_TopOn_test");
        // With the flag "1", key "appid" is looked up as "appid_test"; with any other value it is
        // looked up as "appid". An empty or missing result falls back to def.
        String metaValue = getMetaValue(context, is_TopOn_test.equals("1") ? key + "_test" : key);
        return !TextUtils.isEmpty(metaValue) ? metaValue : def;
    }
    
  /**
   * 判断应用是否安装
   */
   public static boolean isInstallApp(Context context, String pkgName) {
       // Linear scan of the installed-package list with exact name matching; the result reflects
       // only the packages the package manager returns to this app.
       PackageManager packageManager = context.getPackageManager();
       List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
       for (PackageInfo packageInfo : packageInfos) {
           if (packageInfo.packageName.equals(pkgName)) return true;      
       }
       return false;
   }
   
   /**
    * 是否安装微信
    */
   public static boolean checkWechatIsInstall(Context context) {
        // The context must be an Activity, because it is cast and stored for the result callback.
        app = (Activity) context;
        String packgeName = "com.tencent.mm";
        boolean is_installWX = isInstallApp(context, packgeName);
	    if (!is_installWX) {
		    // 通知APP
            String resultStatus = "2000";
            String memo = "未安装微信。";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("resultStatus", resultStatus);
            map.put("memo", memo);
            String jsonStr = JSON.toJSONString(map);
            sendPayResult(app, jsonStr);
		    return false;
	    }
	    return true;
   }
   
   public static void openOtherApp(Activity activity, String gotoPackgeName) {
	    PackageManager packageManager = activity.getPackageManager();  
        // A null launch intent means the package is not installed or has no launcher activity.
        Intent intentOtherApp = packageManager.getLaunchIntentForPackage(gotoPackgeName); 
        if (intentOtherApp != null) {
            intentOtherApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);    
            activity.startActivity(intentOtherApp);
        } else {
            // The target package is handed over through a static field on the tips activity before
            // it is started, so that activity can read which app to offer.
            DownloadTipsActivity.gotoPackgeName = gotoPackgeName;
            activity.startActivity(new Intent(activity, DownloadTipsActivity.class));
	    }
   }
   
   /**
    *  已安装则打开应用，否则前往应用商店
    */
   public static void goToMarketSimple(Activity activity, String gotoPackgeName) {
	    PackageManager packageManager = activity.getPackageManager();  
        Intent intentOtherApp = packageManager.getLaunchIntentForPackage(gotoPackgeName); 
        if (intentOtherApp != null) {
            intentOtherApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);    
            activity.startActivity(intentOtherApp);
        } else {
            Uri uri = Uri.parse("market://details?id=" + gotoPackgeName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
	    }
   }

   /**
    * Parallel arrays indexed by the numeric store_type: index 0 is empty and unused, while indices
    * 1 and 2 give a store package and the activity to target inside it.
    */
   public interface NavigateToConfig{
	   String[] packgeNames = {"", "com.tencent.android.qqdownloader", "cn.goapk.market"};
	   String[] classNames = {"", "com.tencent.pangu.link.LinkProxyActivity", "com.anzhi.market.ui.AnzhiUriHandlerActivity"};
   }
  
   /**
    * store_type must be "", "0", "1" or "2"; any other value throws from parseInt or the array
    * index before an activity starts.
    */
   public static void goToMarket(Activity app, String gotoPackgeName, String store_type, String values) {
	    UUtils.app = app;
	    Uri uri = null;
	    PackageManager packageManager = app.getPackageManager();  
	    Intent intentOtherApp = packageManager.getLaunchIntentForPackage(gotoPackgeName); 
        if (intentOtherApp != null) {
            // The step argument is 2 when the target app opens directly and 1 when the user is
            // sent to a store page.
            sendNacigateData(gotoPackgeName, store_type, values, 2);
            intentOtherApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);    
            app.startActivity(intentOtherApp);
        } else {
            uri = Uri.parse("market://details?id=" + gotoPackgeName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // For "" or "0" the intent stays generic so the system chooses the handler; for "1",
            // index 1 of both arrays is used.
            if (!store_type.equals("") && !store_type.equals("0")) {
                 String gotoPackgeNameTemp  = NavigateToConfig.packgeNames[Integer.parseInt(store_type)];
                 String gotoClassName = NavigateToConfig.classNames[Integer.parseInt(store_type)];
                 // Both table entries are non-null, so the effective guard is the install check:
                 // if the chosen store is missing, the generic market intent is kept.
                 if (gotoPackgeNameTemp != null || gotoClassName != null) {
                 		if(isInstallApp(app, gotoPackgeNameTemp)){
	                  	intent.setClassName(gotoPackgeNameTemp, gotoClassName);	    	                  	
	            			} 
            	 }
            }
          
            try {
        			sendNacigateData(gotoPackgeName, store_type, values, 1);
        			app.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
   }
   
   /**
    * Replaces the primary clip with plain text under the fixed label "Label".
    */
   public static void setPtimatyClip(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
   }

    /**
     * Returns 1 on success and 0 when the file is missing, is not a decodable image or saving
     * fails.
     */
    public static int saveAlbum(Context context, String piaturePath) {
        // try-with-resources closes the input stream on every path, including a decode or save
        // failure.
        try (FileInputStream fis = new FileInputStream(piaturePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            // Short-circuiting skips the save entirely when the file is not a decodable image.
            boolean is_success = bitmap != null && saveImageToGallery(context, bitmap);
            return is_success ? 1 : 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes the bitmap as <currentTimeMillis>.png into a "dearxy" folder under external storage;
     * mkdir creates only that one folder, so the storage root must already exist.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {  
        // 首先保存图片  
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";  
        File appDir = new File(storePath);
        if (!appDir.exists()) {  
            appDir.mkdir();
        }  
        String fileName = System.currentTimeMillis()+".png";
        File file = new File(appDir, fileName);
        try {   
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片  
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG,60, fos);  
            fos.flush();  
            fos.close();   
            //通知图库更新
            Uri uri = Uri.fromFile(file);  
            // The media-scan broadcast goes out after the stream closes and before the result is
            // checked, so it is sent even when compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
            if (isSuccess) {  
                return true;  
            } else {  
                return false;  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return false;  
    }
    
    /**
     * Only the single top task is inspected: true when it is this app's StartGameActivity.
     */
    public static boolean checkMainActivityLaunch(Context context) {
   	 	ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the top one; an empty list returns false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.size() > 0) 
		{
			ComponentName topActivity = tasks.get(0).topActivity;
			if (context.getPackageName().equals(topActivity.getPackageName())) 
			{
				// Matches the fully qualified class name, so the check holds only when this exact
				// activity is on top of this app's task.
				if(topActivity.getClassName().equals("com.example.littleGame.StartGameActivity"))
				{
					return true;
				}
			} 
		}
		return false;
    }
    
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // Scans every network the manager reports, printing each state and type name, and
            // returns true on the first CONNECTED one; null, empty or no connected entries give
            // false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) 
                {
            			System.out.println(i + "===状态===" 
            										+ info[i].getState());
           				System.out.println(i + "===类型===" 
           											+ info[i].getTypeName());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) 
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
   
   public static void notificationLoadScene(Context context) {
	}
	
	public static void notificationLogoShowOver() {
	}

	public static void CreateShortCut(Context context) throws FileNotFoundException {
    	// Android O (API 26) and later use the pinned-shortcut API; older versions use the
    	// launcher install broadcast.
    	if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
    		createShortCut(context);
		}else{
    		createShortCutLowApi(context);
		}
	}

	// 尝试创建桌面快捷方式
	public static void createShortCut(Context context) throws FileNotFoundException {
		Intent i;
		// The context must be a BaseActivity, because the game details come from its GameUtil.
		GameUtil mGameUtil = ((BaseActivity)context).getGameUtil();

		int screenDir = mGameUtil.getScreenDir();
		// Screen direction 1 launches the portrait activity; any other value launches the
		// landscape one.
		if(screenDir == 1){
			// 竖屏
			i = new Intent(context, MiniGamePortrait.class);
		}else{
			// 横屏
			i = new Intent(context, MiniGameLandscape.class);
		}
		i.setAction(Intent.ACTION_CREATE_SHORTCUT);
		i.putExtra("gameid", mGameUtil.getAppId());
		i.putExtra("userid", mGameUtil.getUserId());

		ShortcutManager mShortcutManager = context.getSystemService(ShortcutManager.class);
		// Returns before registering any receiver when the launcher cannot pin shortcuts.
		if (!mShortcutManager.isRequestPinShortcutSupported()) {
			return;
		}

		// This action must match the callback intent built below, because that broadcast is what
		// makes the receiver unregister itself.
		IntentFilter filter = new IntentFilter("com.deniu.shortcut.create");
		// A new receiver is registered on every call; it unregisters itself once the pin callback
		// arrives.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
			}
		}, filter);

		Icon icon;
		String iconPath = mGameUtil.getIconPath();
		try (FileInputStream fis = new FileInputStream(iconPath)) {
			Bitmap headIcon = BitmapFactory.decodeStream(fis);
			icon = Icon.createWithBitmap(headIcon);
		}catch (Exception ex){
			ex.printStackTrace();
			return;
		}

		GameInfo mGameInfo = DataManager.getInstance().getGameInfo(mGameUtil.getAppId());
		// The shortcut id is the game's app id, so repeated requests for one game use the same id;
		// the GameInfo for that id must exist in DataManager because its name labels the shortcut.
		ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, mGameUtil.getAppId())
				.setLongLabel(mGameInfo.getName())
				.setShortLabel(mGameInfo.getName())
				.setIcon(icon)
				.setIntent(i)
				.build();

		Intent pinnedShortcutCallbackIntent = new Intent("com.deniu.shortcut.create");
		// Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one PendingIntent and
		// update its extras rather than creating new ones.
		PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The launcher shows its own confirmation; the callback broadcast fires only once the user
		// accepts the pin.
		mShortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());

	}

	// 尝试创建桌面快捷方式
	public static void createShortCutLowApi(Context context) throws FileNotFoundException {
		Intent i;
		try{
			GameUtil mGameUtil = ((BaseActivity)context).getGameUtil();

			// Skips the broadcast when the launcher database already lists a shortcut with this
			// game name.
			if(isShortCutExist(context, mGameUtil.getGameName())){
				Log.w(TAG, "shortcut already exist.");
				return;
			}

			int screenDir = mGameUtil.getScreenDir();
			if(screenDir == 1){
				// 竖屏
				i = new Intent(context, MiniGamePortrait.class);
			}else{
				// 横屏
				i = new Intent(context, MiniGameLandscape.class);
			}
			i.setAction(Intent.ACTION_CREATE_SHORTCUT);
			i.putExtra("gameid", mGameUtil.getAppId());
			i.putExtra("userid", mGameUtil.getUserId());

			Bitmap headIcon = null;
			String iconPath = mGameUtil.getIconPath();
			// A missing icon file or any other exception in this block is caught below and only
			// logged, so nothing propagates despite the throws clause.
			FileInputStream fis = new FileInputStream(iconPath);
			headIcon = BitmapFactory.decodeStream(fis);
			fis.close();

			Intent shortcut = new Intent(ACTION_ADD_SHORTCUT);

			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mGameUtil.getGameName());
			// Asks the launcher not to add a second shortcut with the same name.
			shortcut.putExtra("duplicate", false);  // 不允许重复创建

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, headIcon);
			// 快捷方式的动作
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);

			context.sendBroadcast(shortcut);

			// The "isFirst" flag in preferences named after the package is set to false only after
			// the broadcast was sent; commit writes synchronously.
			SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	// 判断快捷方式是否存在
	public static boolean isShortCutExist(Context context, String title) {
		// A null context or empty title returns false without querying.
		if (context == null || TextUtils.isEmpty(title))
			return false;
		String uriStr;
		String authority = getAuthority();
		boolean result = false;
		ContentResolver cr = context.getContentResolver();
		if (!TextUtils.isEmpty(authority)) {
			uriStr = authority;
			try {
				Cursor c = cr.query(Uri.parse(uriStr), new String[] {
						"title", "iconResource" }, "title=?",
						new String[] { title }, null);
				// One row with a matching title is enough; query errors are logged and leave the
				// result false.
				if (c != null && c.moveToFirst()) {
					result = true;
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				Log.e(TAG,
						"isShortCutExist:" + e.getMessage());
			}
		}
		return result;
	}

    /**
     * Resolves the default home activity, lists that package's providers and returns the first
     * authority whose read permission matches ".*launcher.*READ_SETTINGS", for example
     * "com.android.launcher.permission.READ_SETTINGS"; otherwise null.
     */
    public static String getAuthorityFromPermission(Context context) {
        Intent hoemIntent = new Intent(Intent.ACTION_MAIN);
        hoemIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager manager = context.getPackageManager();
        ResolveInfo resolveInfo = manager.resolveActivity(hoemIntent, 0);
        if (resolveInfo == null) {
            return null;
        }
        List<ProviderInfo> Providers = manager.queryContentProviders(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.applicationInfo.uid, PackageManager.GET_PROVIDERS);
        if (Providers != null) {
            for (int i = 0; i < Providers.size(); ++i) {
                ProviderInfo provider =  Providers.get(i);
                if (provider.readPermission != null && Pattern.matches(".*launcher.*READ_SETTINGS",provider.readPermission)) {
                    return provider.authority;
                }
            }
        }
        return null;
    }

	//判断shortcut的方法
	public static boolean hasShortcut(Context context, String title) {
		boolean isInstallShortcut = false;
		final ContentResolver cr = context.getContentResolver();
		final Uri CONTENT_URI = Uri.parse("content://" + getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS") + "/favorites?notify=true");
		Cursor c = null;
		try {
			c = cr.query(CONTENT_URI, new String[] { "title" },
					"title=?", new String[] { title }, null);
			// Counts matching rows; any query exception is logged and leaves the flag false.
			if (c != null && c.getCount() > 0) {
				isInstallShortcut = true;
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the first lookup finds nothing, the fixed per-SDK launcher URI is tried as a second
		// source.
		if (!isInstallShortcut) {
			isInstallShortcut = isShortCutExist(context, title);
		}
		return isInstallShortcut;
	}

	/**
	 * Returns the authority of the first provider, in package-manager order, whose read or write
	 * permission exactly equals the given name; a null permission or no match gives null.
	 */
	private static String getAuthorityFromPermission(Context context, String permission) {
		if (permission == null) {
			return null;
		}
		List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos != null) {
			for (PackageInfo info : packInfos) {
				ProviderInfo[] providers = info.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						if (permission.equals(provider.readPermission)) {
							return provider.authority;
						}
						if (permission.equals(provider.writePermission)) {
							return provider.authority;
						}
					}
				}
			}
		}
		return null;
	}


	/**
	 * Picks the launcher settings authority by SDK level: below FROYO (8) uses launcher, 8 through
	 * KITKAT (19) uses launcher2, and anything newer uses launcher3; SDK 23, for example, gives
	 * launcher3.
	 */
	public static String getAuthority() {
		String db_name;
		int sdk_version = Build.VERSION.SDK_INT;
		if(sdk_version < Build.VERSION_CODES.FROYO) { // Android 2.1.x(ECLAIR) 以及以下
			db_name = "com.android.launcher.settings";
		} else if(sdk_version <= Build.VERSION_CODES.KITKAT) {// Android 2.2(FROYO) 至 4.4(KITKAT)
			db_name = "com.android.launcher2.settings";
		} else if(sdk_version <= Build.VERSION_CODES.M) {
			db_name = "com.android.launcher3.settings";
		}else{
			db_name = "com.android.launcher3.settings";
		}
		return "content://" + db_name + "/favorites?notify=true";
	}

	// 按手机品牌跳转到权限设置页面
	public static void OpenPermissionPage(Activity a) {
		String brand = Build.BRAND;
		if (TextUtils.equals(brand.toLowerCase(), "redmi")
				|| TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
			gotoMiuiPermission(a);//小米
		} else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
			gotoMeizuPermission(a);
		} else if (TextUtils.equals(brand.toLowerCase(), "huawei")
				|| TextUtils.equals(brand.toLowerCase(), "honor")) {
			gotoHuaweiPermission(a);
		} else if (TextUtils.equals(brand.toLowerCase(), "vivo")) {
			gotoVivoPermission(a);
		} else if (TextUtils.equals(brand.toLowerCase(), "oppo")) {
			gotoOppoPermission(a);
		}else {
			a.startActivityForResult(
					getAppDetailSettingIntent(a),
					GROUP_REQ_PERMISSION_SETTING);
		}
	}

	/**
	 * 跳转到miui的权限管理页面
	 */
	public static void gotoMiuiPermission(Activity a) {
		try {
			Intent localIntent = new Intent(
					"miui.intent.action.APP_PERM_EDITOR");
			localIntent.setClassName("com.miui.securitycenter",
					"com.miui.permcenter.permissions.PermissionsEditorActivity");
			localIntent.putExtra("extra_pkgname", a.getPackageName());
			a.startActivityForResult(localIntent,
					GROUP_REQ_PERMISSION_SETTING);
		} catch (Exception e) {
			try {
				Intent localIntent = new Intent(
						"miui.intent.action.APP_PERM_EDITOR");
				localIntent.setClassName("com.miui.securitycenter",
						"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				localIntent.putExtra("extra_pkgname", a.getPackageName());
				a.startActivityForResult(localIntent,
						GROUP_REQ_PERMISSION_SETTING);
			} catch (Exception e1) { // 否则跳转到应用详情
				a.startActivityForResult(
						getAppDetailSettingIntent(a),
						GROUP_REQ_PERMISSION_SETTING);
			}
		}
	}



	/**
	 * 跳转到华为的权限管理页面
	 */
	private static void gotoHuaweiPermission(Activity a) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
			// An explicit component; if it is not installed, the exception path opens the
			// app-details page instead.
			intent.setComponent(comp);
			a.startActivityForResult(intent,
					GROUP_REQ_PERMISSION_SETTING);
		} catch (Exception e) {
			e.printStackTrace();
			a.startActivityForResult(
					getAppDetailSettingIntent(a),
					GROUP_REQ_PERMISSION_SETTING);
		}
	}

	/**
	 * 跳转到魅族的权限管理系统
	 */
	private static void gotoMeizuPermission(Activity a) {

		try {
			Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The package extra is the literal string shown, not a.getPackageName().
			intent.putExtra("packageName", "com.calsanex.bbhlxj");
			a.startActivityForResult(intent,
					GROUP_REQ_PERMISSION_SETTING);
		}catch (Exception e){
			e.printStackTrace();
			a.startActivityForResult(
					getAppDetailSettingIntent(a),
					GROUP_REQ_PERMISSION_SETTING);
		}
	}

	private static void gotoVivoPermission(Activity a) {
		try {
			// Models containing "Y85" but not "Y85A", or containing "vivo Y53L", get the tabbed
			// activity with tabId "1"; for example "vivo Y85" takes this branch and "vivo Y85A"
			// takes the other.
			if ((Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A")) || Build.MODEL.contains("vivo Y53L")) {
				Intent intent = new Intent();
				intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
				intent.putExtra("packagename", a.getPackageName());
				intent.putExtra("tabId", "1");
				a.startActivityForResult(intent,
						GROUP_REQ_PERMISSION_SETTING);
			} else {
				Intent intent = new Intent();
				intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
				intent.setAction("secure.intent.action.softPermissionDetail");
				intent.putExtra("packagename", a.getPackageName());
				a.startActivityForResult(intent,
						GROUP_REQ_PERMISSION_SETTING);
			}
		} catch (Exception e) {
			a.startActivityForResult(
					getAppDetailSettingIntent(a),
					GROUP_REQ_PERMISSION_SETTING);
		}
	}

	public static void gotoOppoPermission(Activity a) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("packageName", "com.calsanex.bbhlxj");
			ComponentName comp = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
			intent.setComponent(comp);
			a.startActivityForResult(intent,
					GROUP_REQ_PERMISSION_SETTING);
		} catch (Exception e) {
			a.startActivityForResult(
					getAppDetailSettingIntent(a),
					GROUP_REQ_PERMISSION_SETTING);
		}
	}

	/**
	 * From API 9 it builds the standard app-details action with a "package:<name>" URI; API 8 and
	 * lower use an explicit settings activity with the package passed as an extra.
	 */
	private static Intent getAppDetailSettingIntent(Activity a) {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", a.getPackageName(),
					null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName",
					a.getPackageName());
		}
		return localIntent;
	}

	/**
	 * Shared request code for every permission-page launch, so a single result handler can
	 * recognise the return from any of them.
	 */
	private static final int GROUP_REQ_PERMISSION_SETTING = 21284;


	/**
	 * Called by goToMarket with step 2 when the app opens directly and 1 before a store page; the
	 * body performs no action with these values.
	 */
	public static void sendNacigateData(final String pkgName, final String storeType, final String cnId, final int step){
	}
    
    /**
     * 通知APP支付结果
     */
    public static void sendPayResult(Activity c, String msg) {
    }

	/**
	 * Loads the named class and reports true only when its class loader exists and has no parent;
	 * a missing class or a loader with a parent gives false.
	 */
	public static boolean isOhos() {
		boolean isOhosSystem = false;
		try {
			ClassLoader abilityClassLoader = Class.forName("ohos.aafwk.ability.Ability").getClassLoader();
			System.out.println("abilityClassLoader: " + abilityClassLoader);
			if (abilityClassLoader == null || abilityClassLoader.getParent() != null) {
				isOhosSystem = false;
			}
			else {
				isOhosSystem = true;
			}
		}catch (ClassNotFoundException ex){
			isOhosSystem = false;
		}
		return isOhosSystem;
	}

	/**
	 * True when the named class can be loaded by this app's class loader; used only to tag the OS
	 * version string.
	 */
	public static boolean isHarmonyOs() {
		try {
			Class.forName("ohos.abilityshell.HarmonyApplication");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Default locale in Locale.toString form, for example "zh_CN" or "en_US".
	 */
	public static String getLanguage(){
		return Locale.getDefault().toString();
	}

	/**
	 * Queries the active network twice; true only when one exists and reports itself available.
	 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

}
