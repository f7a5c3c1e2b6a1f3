/*
 * Shows one app icon in a list cell. setData builds a cache path under the app's files directory
 * from the entry's "id", then either loads the cached PNG at once or queues a download through
 * Downloader and loads the file when the callback reports a non-null result. setIcon opens the
 * file on the calling thread and hands decoding and display to the UI thread of the hosting
 * Activity, so the constructor's context must be an Activity. The icon stays invisible until a
 * bitmap has been set.
 */
package com.example.littleGame.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.calsanex.bbhlxj.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class DownloadItem extends RelativeLayout {
	
	/**
	 * Held as a WeakReference, and setData and setIcon read it through get().
	 */
	private WeakReference<Context> mContextReference;
	private ImageView imageView;
	private ImageView imageView2;

	public DownloadItem(Context context) {
		super(context);
		mContextReference = new WeakReference<Context>(context);
		LayoutInflater.from(context).inflate(R.layout.xzjz_item, this, true);
		imageView = (ImageView) findViewById(R.id.xzjz_tu);
		imageView2 = (ImageView) findViewById(R.id.xzjz_xz);
		// Both images start hidden, and only imageView is made visible later, by setIcon.
		imageView.setVisibility(INVISIBLE);
		imageView2.setVisibility(INVISIBLE);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
	
	public DownloadItem setData(Map<String, Object> data) {
		// Hidden again on every call, so an earlier bitmap is not shown while a new one is
		// pending.
		imageView.setVisibility(INVISIBLE);
		// The map must hold "pic_url" and an Integer "id" for the cast. For example, id 7 gives
		// "<filesDir>/jzs/7.png".
		String pic_url = data.get("pic_url").toString();
		int id = (int) data.get("id");
		String path = String.format("%s/jzs/%s.png", mContextReference.get().getFilesDir().getPath(), id);
		if (!FileInner.Exists(path)) {
						Downloader.addLoadTask(path, pic_url, new CompletionHandler<String>() {
				@Override
				public void setProgressData(String value) {
					
				}
				@Override
				public void complete(String retValue) {
					// A non-null result counts as success, and setIcon then reads the same path,
					// so the download is expected to write the file there.
					if(retValue!=null){
						setIcon(path);
					}
				}
				@Override
				public void complete() {
				}
			},false);
		} else {
			setIcon(path);
		}
		// Returns this, so a caller can chain new DownloadItem(ctx).setData(map).
		return this;
	}

	private void setIcon(String path) {
		final InputStream stream;
		try {
			// Opened here, so a missing file throws and is caught below before any UI work is
			// posted.
			stream = new FileInputStream(path);
			((Activity) mContextReference.get()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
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
