/*
 * Adds a strip of game icons from top_matrix at the top of the given parent, which is dismissed
 * once. Tapping top_btn slides the strip up by 64 dp. When that animation ends, destory empties
 * the strip, removes it from the parent and calls the BaseActivity's addMatrixTask. moveDrawer
 * always animates upward and never changes isShowDrawer. Item clicks go through closeDrawer, which
 * acts only when isShowDrawer is true, and nothing in this class sets it, so only the button
 * starts the slide.
 */
package com.example.littleGame.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameManager;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.HttpUtils;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class DrawerMatrixTop {
	private String TAG = "DrawerMatrix";
	private WeakReference<Context> mContextReference;
	private boolean isShowDrawer = false;
	private boolean isMoveing = false;
	
	public LinearLayout matrix_parent;
	public LinearLayout matrix_list;
	View btn;
	public RelativeLayout touchLayout;
	/**
	 * Read from DataManager on each setNavigateDatas call. When true, a click on an item with
	 * "imgurl_tuiguang" also reports a click through HttpUtils.
	 */
	boolean isUseTuiguangIcon=false;
	private ViewGroup mainView;
	
	public DrawerMatrixTop(Context context, ViewGroup relativeLayout) {
		mContextReference = new WeakReference<Context>(context);
		mainView=relativeLayout;
		
		touchLayout = new RelativeLayout(context);
		// Added before the strip is inflated, so it sits beneath the strip's views.
		relativeLayout.addView(touchLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(context).inflate(R.layout.top_matrix, relativeLayout, true);
		matrix_parent = (LinearLayout) relativeLayout.findViewById(R.id.top_matrix);
		matrix_list = (LinearLayout) relativeLayout.findViewById(R.id.top_list);

		btn= relativeLayout.findViewById(R.id.top_btn);

		// Wired at once, because the button needs no measured sizes, unlike the side drawers.
		initEvents();
	}

	public void initEvents() {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDrawer();
			}
		});
	}
	
	private void closeDrawer() {
		if (isShowDrawer) {
			moveDrawer();
		}
	}
	
	private void moveDrawer() {
		if (isMoveing) {
			return;
		}

		// Ignores the tap while loading_layer is visible. The context must be a BaseActivity.
		if (null !=mContextReference&& null!=mContextReference.get()) {
			BaseActivity baseActivity = (BaseActivity) mContextReference.get();
			if (baseActivity.findViewById(R.id.loading_layer) != null && baseActivity.findViewById(R.id.loading_layer).getVisibility() == View.VISIBLE) {
				return;
			}
		}

		
		// 64 dp in pixels, for example 128 px at density 2.0.
		final int distance = UIHelper.dip2px(mContextReference.get(), 64);//向上收起的距离
		
		// Deltas are relative: the strip moves from where it is up by distance.
		Animation animation = new TranslateAnimation(0, 0, 0, -distance);


		animation.setDuration(600);
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				matrix_parent.clearAnimation();
				// setY is absolute, so the strip ends at y = -distance in its parent before it is
				// removed.
				matrix_parent.setY(-distance);
				isMoveing = false;
				destory();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		
		matrix_parent.startAnimation(animation);
		isMoveing = true;
	}
	
	public void setNavigateDatas(List<Map<String, String>> matrix_datas) {
		// 60 dp square cells with no weight, so they keep their size.
		int width = UIHelper.dip2px(mContextReference.get(), 60);
		isUseTuiguangIcon= DataManager.getInstance().isUseTuiguangIcon();
		for (int i = 0; i < matrix_datas.size(); i++) {
			Map<String, String> data = matrix_datas.get(i);
			Item item = new Item(mContextReference.get());

			item.setNavigateData(data);
			item.setOnClickListener(view -> {
				closeDrawer();
				String gameid = data.get("id");
				DataManager.getInstance().addGameInfo(data);
				GameManager gameManager = new GameManager(mContextReference.get(), gameid);
				gameManager.setGameHistory(gameid);
				gameManager.runGame();

				if(isUseTuiguangIcon&& !TextUtils.isEmpty(data.get("imgurl_tuiguang"))){
					String url=data.get("imgurl_tuiguang");
					// Takes the last path segment and drops ".png", so "a/b/ad3.png" reports
					// "ad3", the same name Item uses for its cache file.
					url=url.substring(url.lastIndexOf("/")+1).replace(".png","");
					HttpUtils.addNavigateClick(url);
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
			params.gravity=Gravity.CENTER;
			matrix_list.addView(item,params);
		}
	}
	
	void destory(){
		// Empties the strip, detaches it from mainView, then hands control to the activity if the
		// context is still held.
		matrix_parent.removeAllViews();
		if (null != mainView){
			mainView.removeView(matrix_parent);
		}
		Context context=mContextReference.get();
		if(null !=context){
			BaseActivity baseActivity= (BaseActivity) context;
			baseActivity.addMatrixTask();
		}
		
	}
}
