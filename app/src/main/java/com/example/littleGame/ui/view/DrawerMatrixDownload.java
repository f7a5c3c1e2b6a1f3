/*
 * The same sliding side panel as DrawerMatrix, built from the same drawer_matrix layout, but
 * filled with DownloadItem cells for apps and opened as soon as it is laid out. initItems runs in
 * the constructor, before the posted task, so the list is filled first. The posted task then moves
 * the panel to its hidden offset and at once calls moveDrawer, sliding it open. An item click
 * reports the app id and install state through HttpUtils, then opens the market page for the
 * package. Unlike DrawerMatrix, moveDrawer here has no loading-layer check.
 */
package com.example.littleGame.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class DrawerMatrixDownload {
	private String TAG = "DrawerMatrix";
	private WeakReference<Context> mContextReference;
	private boolean isShowDrawer = false;
	private boolean isMoveing = false;
	
	public RelativeLayout matrix_parent;
	public LinearLayout matrix_list;
	public ImageView title;
	public RelativeLayout touchLayout;
	/**
	 * The parent passed to the constructor, which is only stored here.
	 */
	View mainView;
	public DrawerMatrixDownload(Context context, ViewGroup relativeLayout) {
		mContextReference = new WeakReference<Context>(context);
		
		mainView=relativeLayout;
		touchLayout = new RelativeLayout(context);
		relativeLayout.addView(touchLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(context).inflate(R.layout.drawer_matrix, relativeLayout, true);
		matrix_parent = (RelativeLayout) relativeLayout.findViewById(R.id.matrix_parent);
		matrix_list = (LinearLayout) relativeLayout.findViewById(R.id.matrix_list);
		
		title = (ImageView) relativeLayout.findViewById(R.id.title);
		title.setLongClickable(true);
		
		matrix_parent.post(new Runnable() {
			@Override
			public void run() {
				initPostion();
				initEvents();
				// Runs right after initPostion, so the panel animates open from the hidden offset
				// and isShowDrawer ends up true.
				moveDrawer();
			}
		});

		// Runs synchronously, before the posted positioning task.
		initItems();

	}

	public void initPostion() {
		matrix_parent.setX(-(matrix_parent.getWidth() - title.getWidth()));
		title.setY(title.getHeight() / 2);
	}

	public void initEvents() {
		title.setOnTouchListener(new View.OnTouchListener() {
			//事件倾听
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					moveDrawer();
				}
				
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					int view_H = ((View)v.getParent()).getHeight();
					int view_Th= v.getHeight();
					
					// The same clamp as in DrawerMatrix. Parent 1000, handle 100, rawY 600 gives
					// 200, within [50, 850].
					int draw_y = (int) (event.getRawY() - (view_H/2) + view_Th);
					
					int top= view_Th/2;
					if(draw_y < top ){
						draw_y=top;
					}
					int bottom= view_H- view_Th - top;
					if(draw_y > bottom){
						draw_y=bottom;
					}
					
					
					v.setY(draw_y);
					Log.d(TAG, "onTouch: "+draw_y);
				}
				
				return false;
			}
		});
		touchLayout.setLongClickable(true);
		touchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDrawer();
			}
		});

		// drawTouch 隐藏
		touchLayout.setVisibility(View.INVISIBLE);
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
		
		
		int distance = matrix_parent.getWidth() - title.getWidth();//原本滑动的距离
		final int finalDis = isShowDrawer ? -distance : 0;//动画结束后的位置
		
		Animation animation;
		if (isShowDrawer) {
			// Deltas are relative to the current x, so opening ends at 0 and closing ends at
			// -distance.
			animation = new TranslateAnimation(matrix_parent.getX(), -distance, 0, 0);
		} else {
			animation = new TranslateAnimation(0, distance, 0, 0);
		}
		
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
				
				// Moves the real view to where the last frame was drawn, so touches follow the
				// panel.
				matrix_parent.setX(finalDis);
				isMoveing = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		matrix_parent.startAnimation(animation);

		title.setVisibility(isShowDrawer ? View.VISIBLE : View.INVISIBLE);
		touchLayout.setVisibility(isShowDrawer ? View.INVISIBLE : View.VISIBLE);
		isShowDrawer = !isShowDrawer;
		isMoveing = true;
	}

	public void initItems() {
		// Each map needs "package_name", an Integer "id", and the "pic_url" that
		// DownloadItem.setData reads.
		for(Map imap:DataManager.getInstance().getDownloadMatrixData()){
			String package_name=imap.get("package_name").toString();
			int appid=(int)imap.get("id");
			boolean isinstall=UUtils.isInstallApp(mContextReference.get(),package_name);
			// 2 if the package is installed and 1 if not. It is checked once while the list is
			// built and captured for the click, not checked again.
			int type=isinstall?2:1;

			DownloadItem downloadItem= new DownloadItem(mContextReference.get()).setData(imap);

			downloadItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpUtils.addDowloadMatrixClick(appid,type);
					// Casts the context to Activity, so it must be one.
					UUtils.goToMarketSimple((Activity) mContextReference.get(),package_name);
				}
			});

			// 80 dp square cells with equal weight in matrix_list.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIHelper.dip2px(mContextReference.get(),80),UIHelper.dip2px(mContextReference.get(),80),1);
			params.gravity = Gravity.CENTER;
			matrix_list.addView(downloadItem,params);
		}

		adParentButton();
	}

	void adParentButton()
	{

	}


}
