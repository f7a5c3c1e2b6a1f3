/*
 * Shows the icon cell for one game entry, in the same way as DownloadItem but fed a String map.
 * setNavigateData picks the icon URL and a cache file under filesDir/jzs, preferring a non-empty
 * "imgurl_tuiguang" over "imgurl". It then loads the cached PNG or downloads it first. The name
 * text is set only when isShowText is already true, so setTextVisible must come before
 * setNavigateData for the name to appear. setIcon decodes on the hosting Activity's UI thread.
 */
package com.example.littleGame.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.calsanex.bbhlxj.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class Item extends RelativeLayout {
	private WeakReference<Context> mContextReference;
	private Map<String, String> navigateData;
	private ImageView imageView;
	boolean isShowText=false;
	TextView textView;

	public Item(Context context) {
		super(context);
		mContextReference = new WeakReference<Context>(context);

		LayoutInflater.from(context).inflate(R.layout.item, this, true);
		imageView = (ImageView) findViewById(R.id.item_icon);
		textView = (TextView) findViewById(R.id.text);
	}

	public void setTextVisible(boolean isshow){
		isShowText=isshow;
		// Checks for null before use, since the layout's R.id.text lookup may return no view.
		if (null!=textView){
			textView.setVisibility(isshow ? VISIBLE : GONE);
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
	
	public void setNavigateData(Map<String, String> data) {
		imageView.setVisibility(INVISIBLE);
		this.navigateData = data;
		String url = this.navigateData.get("imgurl");
		String url_tuiguang=this.navigateData.get("imgurl_tuiguang");
		String name=this.navigateData.get("name");
		if(isShowText){
			textView.setText(name);
		}

		// The default cache name comes from "id", for example id "12" gives jzs/12.png.
		String path = String.format("%s/jzs/%s.png", mContextReference.get().getFilesDir().getPath(), data.get("id"));

		// 有推广图标时优先使用推广图标
		if(!TextUtils.isEmpty(url_tuiguang)){
			url=url_tuiguang;
			// The promo icon is cached under its last URL segment without ".png", for example
			// ".../p/ad3.png" gives jzs/ad3.png, so it does not overwrite the id-named file.
			String urlid=url_tuiguang.substring(url_tuiguang.lastIndexOf("/")+1).replace(".png","");
			path = String.format("%s/jzs/%s.png", mContextReference.get().getFilesDir().getPath(), urlid);
		}

		if (!FileInner.Exists(path)) {
			// path is reassigned above, so the anonymous callback needs this effectively final
			// copy.
			final String path_final = path;
			Downloader.addLoadTask(path, url, new CompletionHandler<String>() {
				@Override
				public void setProgressData(String value) {
					
				}
				@Override
				public void complete(String retValue) {
					// A non-null result counts as success. The file is then read from path_final.
					if(retValue!=null){
						setIcon(path_final);
					}
				}
				@Override
				public void complete() {
				}
			},false);
		} else {
			setIcon(path);
		}
	}

	private void setIcon(String path) {
		final InputStream stream;
		try {
			// Opened before posting, so a missing file throws here and nothing is shown.
			stream = new FileInputStream(path);
			((Activity) mContextReference.get()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the file isn't a decodable image, decodeStream yields null, and the view
					// becomes visible but empty.
					imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
					imageView.setVisibility(VISIBLE);
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
