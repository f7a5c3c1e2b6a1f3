/*
 * Wraps the Umeng SDKs for a dsbridge JavaScript bridge. Push setup is handed to PushHelper,
 * sharing opens a WEIXIN/WEIXIN_CIRCLE board, and third-party sign-in and one-click phone login
 * report JSON strings back through CompletionHandlers. State lives in static fields: Init (or
 * stepContex) must run first to store the Activity and login key, because getThirdAuth, logout and
 * oneClickLogin all read mReference.get(). Share results go from the board click through
 * CustomShareListener to mHandler, and sign-in results go through authListener and sendAuthData to
 * loginHandler.
 */
package com.calsanex.libs.um;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.calsanex.libs.um.utils.ReflectionCallUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class ShareUtil {
	/**
	 * Held weakly so this static field does not keep a finished Activity alive; set by Init and
	 * stepContex.
	 */
	private static WeakReference < Activity > mReference;
	private static ShareAction mShareAction;
	/**
	 * Read by CustomShareListener and the dismiss listener when they fire, so a later
	 * openShareBoard call redirects the results of an earlier board.
	 */
	private static CompletionHandler < Boolean > mHandler;
	private static UMShareListener mShareListener;
	private static CompletionHandler < String > loginHandler;
	private static UMVerifyHelper  umVerifyHelper;
	/**
	 * Passed to setAuthSDKInfo in oneClickLogin; stays null until Init runs.
	 */
	private static String LOGIN_KEY;
	/**
	 * authListener shows and closes it through the SocializeUtils safe helpers.
	 */
	private static ProgressDialog dialog;
	
	/**
	 * The argument order changes on the way through: (key, channel, secret) here becomes (key,
	 * secret, channel) for PushHelper.
	 */
	public static void preInitUMSdk(Context mContext, String umKey, String channel, String umSecret) {
		UMConfigure.setLogEnabled(true);
		PushHelper.preInit(mContext, umKey, umSecret, channel);
	}
	
	public static void initUM(Context mContext, final String UM_KEY, final String curChannel, final String UM_SECRET) {
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		UMConfigure.setProcessEvent(true);
		
		// Full push initialisation runs only in the main process, and on a background thread so
		// this call returns at once.
		if (PushHelper.isMainProcess(mContext)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					PushHelper.init(mContext, UM_KEY, UM_SECRET, curChannel);
				}
			}).start();
		}
		
	}
	
	public static void registerDeviceChannel(Context mContext, String appId, String appKey, String appHost, String deviceName) {
		PushHelper.setDeviceChannelArgs(appId, appKey, appHost, deviceName);
	}
	
	/**
	 * Only hands cb to PushHelper; mContext is not used.
	 */
	public static void regsterUMPush(Context mContext, CompletionHandler < String > cb) {
		PushHelper.setDeviceTokenCallback(cb);
	}
	
	public static void Init(Activity activity, String loginKey) {
		mReference = new WeakReference < Activity > (activity);
		LOGIN_KEY = loginKey;
	}

	/**
	 * Replaces the Activity but keeps the LOGIN_KEY set by Init.
	 */
	public static void stepContex(Activity activity) {
		mReference = new WeakReference < Activity > (activity);
	}
	
    
	public static void openShareBoard(final Activity mActivity, final String _title, final String _text, final String _url, String webUrl, CompletionHandler < Boolean > mHandlerz) {
        // The package name is always appended to the link. An empty webUrl gives the default host
        // with "?package=<name>"; "page?x=1" gives "page?x=1&package=<name>"; "page" gives
        // "page?package=<name>".
        final String finalWeburl= TextUtils.isEmpty(webUrl)?"http://www.share-host.example/?package="+mActivity.getPackageName():
				(webUrl.indexOf("?")>0?webUrl+"&package="+mActivity.getPackageName(): webUrl+"?package="+mActivity.getPackageName());
		mHandler = mHandlerz;
		// A one-element array, so the anonymous listeners can both set and read the flag from a
		// final local.
		final boolean[] picked = {false};
		mShareListener = new CustomShareListener(mActivity);
		mShareAction = new ShareAction(mActivity)
			.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
			.setShareboardclickCallback(new ShareBoardlistener() {
				@Override
				public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
					picked[0] = true;
					// _url is only the thumbnail image, while finalWeburl is the link target. A
					// second ShareAction sends straight to the picked platform with mShareListener
					// as its callback.
					UMWeb web = new UMWeb(finalWeburl);
					web.setTitle(_title);
					web.setDescription(_text);
					web.setThumb(new UMImage(mActivity, _url));
					new ShareAction(mActivity).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
				}
			});
		final ShareBoardConfig config = new ShareBoardConfig();
		// Dismissing the board reports false, unless a platform was picked (which closes the board
		// too): then the share result answers. Posted, so the pick is known whichever comes first.
		config.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mActivity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						if (mHandler != null && !picked[0])
							mHandler.complete(false);
					}
				});
			}
		});
		// Posted to the decor view, so the board opens on the UI thread after the current work
		// finishes.
		mActivity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				mShareAction.open(config);
			}
		});
	}

	/**
	 * An empty webUrl selects the default link in the full overload.
	 */
	public static void openShareBoard(final Activity mActivity, final String _title, final String _text, final String _url, CompletionHandler < Boolean > mHandler) {
		openShareBoard(mActivity,_title, _text, _url, "",mHandler);
	}
	
	/**
	 * Turns share outcomes into toasts and a boolean for mHandler. The platforms listed in
	 * onResult and onError get neither a toast nor a result there, but onCancel reports false for
	 * every platform.
	 */
	private static class CustomShareListener implements UMShareListener {
		private WeakReference < Activity > mActivity;

		private CustomShareListener(Activity activity) {
			mActivity = new WeakReference < Activity > (activity);
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {}
		
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// A favourite only shows a toast and never completes mHandler.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				if (!mActivity.get().isFinishing()) {
					Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
				}
			} else {
				// WEIXIN and WEIXIN_CIRCLE are not in this list, so shares from the board reach
				// the toast and mHandler.
				if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS &&
						platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR &&
						platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR &&
						platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST &&
						platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS &&
						platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
					// The toast is skipped once the Activity is finishing, but the handler is
					// still completed.
					if (!mActivity.get().isFinishing()) {
						Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
					}
					if (mHandler != null)
						mHandler.complete(true);
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS &&
					platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR &&
					platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR &&
					platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST &&
					platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS &&
					platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
				if (!mActivity.get().isFinishing()) {
					Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
				}
				if (mHandler != null)
					mHandler.complete(false);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if (mHandler != null)
				mHandler.complete(false);
		}
	}
	
	/**
	 * The listener of getThirdAuth: its results reach loginHandler through sendAuthData.
	 */
	private static UMAuthListener authListener = new UMAuthListener() {
		
		
		
		/**
		 * @desc 授权开始的回调
		 * @param platform 平台名称
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			SocializeUtils.safeShowDialog(dialog);

		}
		
		/**
		 * @desc 授权成功的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 * @param data 用户资料返回
		 */
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map < String, String > data) {
			SocializeUtils.safeCloseDialog(dialog);
			// The data is sent before the register event. sendAuthData adds "status" to this same
			// map, which the SDK passed in.
			sendAuthData(data);
			// The label is "微信" for WEIXIN, "QQ" for QQ, "微博" for SINA and "other" for anything
			// else; the boolean marks success.
			ReflectionCallUtil.onEventRegister(
					platform==SHARE_MEDIA.WEIXIN?"微信":
							(platform==SHARE_MEDIA.QQ?"QQ":
									(platform==SHARE_MEDIA.SINA?"微博":"other")),true);
			
		}
		
		/**
		 * @desc 授权失败的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			SocializeUtils.safeCloseDialog(dialog);
			// Errors and cancels both send {"status":"fail"}, so the JavaScript side cannot tell
			// them apart.
			sendAuthData(null);
			ReflectionCallUtil.onEventRegister(
					platform==SHARE_MEDIA.WEIXIN?"微信":
							(platform==SHARE_MEDIA.QQ?"QQ":
									(platform==SHARE_MEDIA.SINA?"微博":"other")),false);
			
		}
		
		/**
		 * @desc 授权取消的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			SocializeUtils.safeCloseDialog(dialog);
			sendAuthData(null);
			ReflectionCallUtil.onEventRegister(
					platform==SHARE_MEDIA.WEIXIN?"微信":
							(platform==SHARE_MEDIA.QQ?"QQ":
									(platform==SHARE_MEDIA.SINA?"微博":"other")),false);
		}
	};
	
	/**
	 * Null builds a new map holding only status=fail. Otherwise status=success is added to the
	 * given map, replacing any "status" key from the platform. For example, {"uid":"1"} becomes
	 * {"uid":"1","status":"success"}.
	 */
	private static void sendAuthData(Map < String, String > data) {
		if (data == null) {
			data = new HashMap < String, String > ();
			data.put("status", "fail");
		} else {
			data.put("status", "success");
		}
		loginHandler.complete(JSON.toJSONString(data));
	}
	
	/**
	 * mChannel indexes the array: 1 is WEIXIN, 2 is QQ and 3 is SINA. An index outside 0 to 3
	 * throws inside the try and is reported as fail.
	 */
	public static void getThirdAuth(final int mChannel, CompletionHandler < String > mHandler) {
		loginHandler = mHandler;
		try {
			final SHARE_MEDIA[] platforms = {
				null, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
				SHARE_MEDIA.SINA
			};
			UMShareAPI.get(mReference.get()).getPlatformInfo(mReference.get(), platforms[mChannel], authListener);
		} catch (Exception e) {
			sendAuthData(null);
		}
	}
	
	/**
	 * Sign-outs answer here: they are no sign-in, so neither loginHandler nor the register event
	 * hears of them.
	 */
	private static UMAuthListener logoutListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map < String, String > data) {}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {}
	};

	/**
	 * Revokes QQ, then WEIXIN; both results go to logoutListener, which ignores them.
	 */
	public static void logout() {
		UMShareAPI.get(mReference.get()).deleteOauth(mReference.get(), SHARE_MEDIA.QQ, logoutListener);
		UMShareAPI.get(mReference.get()).deleteOauth(mReference.get(), SHARE_MEDIA.WEIXIN, logoutListener);
	}
	
	/**
	 * Steps run in this order: create the helper with the listener, adjust the layout in
	 * landscape, set the key, check the environment, enable logging, then request the token.
	 */
	public static void oneClickLogin(final CompletionHandler < String > mHandlerz) {
		UMTokenResultListener listener=new UMTokenResultListener() {
			
			/**
			 * 执行授权成功的动作
			 */
			@Override
			public void onTokenSuccess(String result) {
				// Only code "600000" counts as success. Any other code sends nothing to mHandlerz
				// and leaves the login page open.
				umVerifyHelper.hideLoginLoading();
				Map < String, Object > map= JSONObject.parseObject(result);
				if(map.get("code").toString().equals("600000")){
					Map < String, String > data = new HashMap < String, String > ();
					data.put("status", "success");
					data.put("token",map.get("token").toString());
					data.put("verifyId",umVerifyHelper.getVerifyId(mReference.get()));
					mHandlerz.complete(JSON.toJSONString(data));
					// The handler is completed before the page is closed and the event is
					// recorded.
					umVerifyHelper.quitLoginPage();
					ReflectionCallUtil.onEventRegister("手机",true);
				}
			}
			
			/**
			 * 执行授权失败的动作
			 */
			@Override
			public void onTokenFailed(String result) {
				// Reports fail without calling quitLoginPage.
				Map < String, String > data = new HashMap < String, String > ();
				data.put("status", "fail");
				mHandlerz.complete(JSON.toJSONString(data));
				ReflectionCallUtil.onEventRegister("手机",false);
			}
		};
		// umVerifyHelper is static and reassigned on each call, but each listener keeps its own
		// mHandlerz through the closure.
		umVerifyHelper=UMVerifyHelper.getInstance(mReference.get(),listener);
		DisplayMetrics metrics = new DisplayMetrics();
		mReference.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Portrait keeps the SDK's default UI config.
		if (mReference.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			UMAuthUIConfig.Builder builder = new UMAuthUIConfig.Builder();
			// The spacing comes from the vertical dpi. For example, ydpi 440 gives floor(60.148) =
			// 60, so the slogan, number, privacy text and button sit at 60, 120, 180 and 240.
			int offset = (int) Math.floor(metrics.ydpi * 0.1367f);
			builder.setSloganOffsetY(offset*1);
			builder.setNumFieldOffsetY(offset*2);
			builder.setPrivacyOffsetY(offset * 3);
			builder.setLogBtnOffsetY(offset * 4);
			umVerifyHelper.setAuthUIConfig( builder.create());
		}
		// Uses the key stored by Init.
		umVerifyHelper.setAuthSDKInfo(LOGIN_KEY);
		umVerifyHelper.checkEnvAvailable(2);
		umVerifyHelper.setLoggerEnable(true);
		umVerifyHelper.getLoginToken(mReference.get(), 5000);
	}
}
