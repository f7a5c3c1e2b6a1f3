/*
 * Builds a side drawer that slides in from the left over a given parent. It adds a full-size layer
 * that catches outside taps, plus the inflated drawer_matrix panel, whose title image is the
 * visible handle. Once the panel is laid out, initPostion shifts it left so only the handle shows.
 * initEvents then wires the handle (drag vertically, release to toggle) and the tap layer (tap to
 * close). moveDrawer animates the panel between the hidden offset and x = 0 and flips
 * isShowDrawer, while isMoveing blocks a second toggle until the animation ends. setNavigateDatas
 * fills the panel's list with Item icons that launch a game when clicked.
 */
package com.example.littleGame.ui.view;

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

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameManager;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.UIHelper;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class DrawerMatrix {
    private String TAG = "DrawerMatrix";
    private WeakReference<Context> mContextReference;
    /**
     * True while the panel is open. It flips when an animation starts, not when it ends.
     */
    private boolean isShowDrawer = false;
    /**
     * Set when an animation starts and cleared in onAnimationEnd, so toggles can't overlap.
     */
    private boolean isMoveing = false;

    public RelativeLayout matrix_parent;//最大的主面板
    public LinearLayout matrix_list;//列表
    public ImageView title;// 头
    public RelativeLayout touchLayout;// 捕获一切点击的背景层


    /**
     * @param context
     * @param relativeLayout 父布局
     */
    public DrawerMatrix(Context context, ViewGroup relativeLayout) {
        mContextReference = new WeakReference<Context>(context);

        //先添加捕获点击的背景层
        touchLayout = new RelativeLayout(context);
        // Added before inflating, so the drawer views are added later and sit above this layer.
        // The layer then gets only the taps that fall outside them.
        relativeLayout.addView(touchLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.drawer_matrix, relativeLayout, true);
        // Looked up through the parent, since inflate with attachToRoot true returns the parent,
        // not the inflated root.
        matrix_parent = (RelativeLayout) relativeLayout.findViewById(R.id.matrix_parent);
        matrix_list = (LinearLayout) relativeLayout.findViewById(R.id.matrix_list);

        title = (ImageView) relativeLayout.findViewById(R.id.title);
        title.setLongClickable(true);
        // Posted so widths and heights are measured first. Read before layout they are 0, and the
        // panel would not be moved off screen.
        matrix_parent.post(new Runnable() {
            @Override
            public void run() {
                initPostion();
                initEvents();
            }
        });
    }


    public void initPostion() {
        // Example: panel 300 px and handle 60 px give x = -240, leaving the 60 px handle at the
        // left edge.
        matrix_parent.setX(-(matrix_parent.getWidth() - title.getWidth()));
        title.setY(title.getHeight() / 2);
    }


    public void initEvents() {
        title.setOnTouchListener(new View.OnTouchListener() {
            //事件倾听
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    moveDrawer();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Maps the raw screen Y to the handle's Y in its parent, then clamps it.
                    // Example: parent 1000, handle 100, rawY 600 gives 600 - 500 + 100 = 200, and
                    // the allowed range is [50, 850].
                    int view_H = ((View) v.getParent()).getHeight();
                    int view_Th = v.getHeight();

                    int draw_y = (int) (event.getRawY() - (view_H / 2) + view_Th);

                    int top = view_Th / 2;
                    if (draw_y < top) {
                        draw_y = top;
                    }
                    int bottom = view_H - view_Th - top;
                    if (draw_y > bottom) {
                        draw_y = bottom;
                    }

                    v.setY(draw_y);
                    Log.d(TAG, "onTouch: " + draw_y);
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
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
        // Does nothing when the drawer is closed, so a tap here can never open it.
        if (isShowDrawer) {
            moveDrawer();
        }
    }

    private void moveDrawer() {
        if (isMoveing) {
            return;
        }
        // Toggling is ignored while a view with id loading_layer is visible. The context is cast
        // to BaseActivity, so it must be one.
        if (null !=mContextReference&& null!=mContextReference.get()) {
            BaseActivity baseActivity = (BaseActivity) mContextReference.get();
            if (baseActivity.findViewById(R.id.loading_layer) != null && baseActivity.findViewById(R.id.loading_layer).getVisibility() == View.VISIBLE) {
                return;
            }
        }

        // The panel width hidden off screen, which is also how far it travels.
        int distance = matrix_parent.getWidth() - title.getWidth();//原本滑动的距离
        final int finalDis = isShowDrawer ? -distance : 0;//动画结束后的位置
        Animation animation;
        // TranslateAnimation deltas are relative to the current x. Opening goes from -distance by
        // +distance to 0, and closing goes from getX() (0 after an opening ends) to -distance.
        if (isShowDrawer) {
            animation = new TranslateAnimation(matrix_parent.getX(), -distance, 0, 0);
        } else {
            animation = new TranslateAnimation(0, distance, 0, 0);
        }

        animation.setDuration(600);
        animation.setInterpolator(new LinearInterpolator());
        //保持动画的最后一帧
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation and setting x to finalDis moves the real view, so its
                // touch area matches the last frame. With fillAfter alone, only the drawing would
                // appear moved.
                matrix_parent.clearAnimation();

                matrix_parent.setX(finalDis);
                isMoveing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        matrix_parent.startAnimation(animation);

        // Reads the state before the flip: opening hides the handle and shows the tap layer, and
        // closing does the reverse.
        title.setVisibility(isShowDrawer ? View.VISIBLE : View.INVISIBLE);
        touchLayout.setVisibility(isShowDrawer ? View.INVISIBLE : View.VISIBLE);
        isShowDrawer = !isShowDrawer;
        isMoveing = true;
    }


    /**
     * Adds one Item per map. A click closes the drawer, records the map in DataManager and
     * launches the game under the map's "id" through GameManager.
     */
    public void setNavigateDatas(List<Map<String, String>> matrix_datas) {
        for (int i = 0; i < matrix_datas.size(); i++) {
            Map<String, String> data = matrix_datas.get(i);
            Item item = new Item(mContextReference.get());

            item.setNavigateData(data);
            item.setOnClickListener(view-> {
                closeDrawer();
                String gameid = data.get("id");
                DataManager.getInstance().addGameInfo(data);
                GameManager gameManager = new GameManager(mContextReference.get(), gameid);
                gameManager.setGameHistory(gameid);
                gameManager.runGame();
            });

            // 80 dp square cells, and weight 1 shares matrix_list's spare space equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIHelper.dip2px(mContextReference.get(), 80), UIHelper.dip2px(mContextReference.get(), 80), 1);
            params.gravity = Gravity.CENTER;
            matrix_list.addView(item, params);
        }

    }
}
