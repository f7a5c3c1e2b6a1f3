/*
 * Drives a loading overlay that downloads a mini-game package, unpacks it when it is a zip, and
 * launches the game. Inflating the overlay into the given container starts a rotating icon, a
 * bobbing icon and a looping fade between two effect images. It also pauses the web view when the
 * activity is a BaseActivity. load stores the url, path and game id that later callbacks read,
 * then hands a task to Downloader. Progress updates the bar, a result goes to downloadComplete,
 * and a null result shows a failure toast. After a successful unpack, or for a file that is not a
 * zip, the game version is stored and startMiniGame runs the game; quit then hides the overlay two
 * seconds later. quit also sets isQuit, which keeps a pending completion from launching the game.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameManager;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.service.DataStatistics;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.example.littleGame.utils.Unzip;
import com.example.littleGame.utils.ZipUtils;
import com.calsanex.bbhlxj.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import wendu.dsbridge.CompletionHandler;

public class LoadingDialog {
    private final String TAG = LoadingDialog.class.getSimpleName();
    private WeakReference<Activity> mContextReference = null;
    private View mView = null;
    private ProgressBar mBar = null;
    private TextView tx = null;
    private ImageView img = null;
    private ViewGroup parent;
    private AnimationDrawable animationDrawable;
    /**
     * The two images that the fade loop alternates between, picked through effectImageIndex.
     */
    private int[] images = { R.drawable.icon_effect1,
            R.drawable.icon_effect2 };
    /* 动画播放索引 */
    private int effectImageIndex = -1;
    /**
     * Set by quit and read by the unpack callback and by the non-zip branch of downloadComplete,
     * so that once the user has quit, the game is neither recorded nor started.
     */
    private boolean isQuit = false;
    private final int MAX_TRY_LOAD_COUNT = 3;
    private int CUR_LOAD_COUNT = 1;
    private String path;
    private String url;
    private String gameid;

    public LoadingDialog(Activity context, ViewGroup viewGroup) {
        mContextReference = new WeakReference<>(context);
        // With a non-null root, View.inflate attaches the layout to viewGroup and returns that
        // root. mView is therefore the container itself, and lookups through it search the whole
        // container.
        mView = View.inflate(context, R.layout.loading_view_diakog, viewGroup);
        mView.setVisibility(View.VISIBLE);
        this.parent = viewGroup;
        initView();
    }

    private void initView() {
        Activity mContext = mContextReference.get();
        img = mView.findViewById(R.id.loading_img);
        mBar = mView.findViewById(R.id.pb_main_download);
        mBar.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.jind).setVisibility(View.VISIBLE);
        // The label, like the loading icons further down, is looked up on the activity rather than
        // on mView, so it has to exist in the activity's current view tree.
        tx = mContext.findViewById(R.id.loading_label);
        tx.setText(R.string.loadingbar_name);
        View btnLoadingQuit = mView.findViewById(R.id.btn_game_panel_quit);
        View lading_view = mView.findViewById(R.id.lading_view);
        if (btnLoadingQuit != null) {
            btnLoadingQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quit();
                }
            });
        }
        if (lading_view != null) {
            // Consuming every touch on the overlay keeps taps from reaching the content under it
            // while loading runs.
            lading_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }

            });
        }
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setFillAfter(false);
        operatingAnim.setStartOffset(0);
        if (operatingAnim !=null) {
            ImageView gameIcon = mContext.findViewById(R.id.loading_img_effect);
            if (gameIcon != null) {
                gameIcon.startAnimation(operatingAnim);
            }
        }

        animation();


        ImageView loadingIcon = (ImageView) mContext.findViewById(R.id.loading_img);
        // Moves the icon from its place to 50 pixels up over one second, then reverses back, with
        // no end to the repeats.
        TranslateAnimation ta = new TranslateAnimation(0,0,0,-50);
        ta.setDuration(1000);
        ta.setRepeatMode(Animation.REVERSE);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setInterpolator(new LinearInterpolator());
        loadingIcon.setAnimation(ta);

        // The web view stays paused for as long as the overlay is up.
        if (mContextReference.get() instanceof BaseActivity) {
            ((BaseActivity) (mContextReference.get())).pauseWebview();
        }
    }

    /**
     * Each cycle starts an 800 ms fade-out. As soon as the fade-out starts, the next image is set
     * and an 800 ms fade-in is started on the same view, which replaces the fade-out. When the
     * fade-in ends it calls animation again, so the loop continues until the view lookup returns
     * null.
     */
    private void animation() {
        final ImageView iv_right = (ImageView)mContextReference.get().findViewById(R.id.loading_img_effect_ani);
        if (iv_right == null) return; // quit() removed the overlay while its animations still step

        AlphaAnimation disappear = new AlphaAnimation(1.0f, 0.0f);
        disappear.setFillAfter(true);
        disappear.setDuration(800);
        iv_right.startAnimation(disappear);
        disappear.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
                /* 判断如果超过数组的长度，重置索引值 */
                if (effectImageIndex >= 1) {
                    effectImageIndex = -1;
                }
                // Pre-increment: from -1 this shows images[0], and from 0 it shows images[1]. From
                // 1, the reset above first sets -1, so images[0] comes up again.
                iv_right.setImageResource(images[++effectImageIndex]);
                AlphaAnimation appear = new AlphaAnimation(0.0f, 1.0f);
                appear.setFillAfter(true);
                appear.setDuration(800);
                iv_right.startAnimation(appear);
                appear.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation anim) {
                    }

                    public void onAnimationRepeat(Animation anim) {
                    }

                    public void onAnimationEnd(Animation anim) {
                        // 出现动画完了之后继续循环
                        animation();
                    }
                });
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
            }
        });
    }


    /**
     * The public entry point. It keeps url, path and gameid in fields because the download and
     * unpack callbacks read them later, then starts the download.
     */
    public void load(String url, String path, String gameid) {
        this.gameid = gameid;
        this.url = url;
        this.path = path;
        CUR_LOAD_COUNT = 0;
        load();
    }

    private void load() {
        // The downloader reports success through a non-null result value and failure through null.
        // Progress arrives as a value whose string form must parse as a float.
        CompletionHandler handler = new CompletionHandler() {
            @Override
            public void complete(Object retValue) {
                if (retValue != null) {
                    if ( mContextReference.get() instanceof Activity ) {
                        // A result that arrives after the activity is gone or finishing is
                        // dropped, with no unpacking and no launch.
                        if( mContextReference.get() == null || mContextReference.get().isFinishing() ) {
                            return;
                        }
                        DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "下载游戏包完成");
                        // The result's string form is used as the name of the downloaded file
                        // inside path.
                        downloadComplete(String.valueOf(retValue), gameid);
                    }
                } else {
                    DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "下载游戏包失败");
                    loadFail();
                }
            }

            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(Object value) {
                String s = String.valueOf(value);
                // The parsed value is cut to an int for the bar; for example, "45.7" becomes 45.
                float progress = Float.parseFloat(s);
                //更新loading进度条
                updateLoadProgress((int)progress);
            }
        };
        Downloader.addLoadTask(path, url, handler, true);
    }

    /**
     * 更新下载进度显示
     * @param progress
     */
    private void updateLoadProgress(final int progress) {
        // The update is posted with runOnUiThread because views may only be changed on the UI
        // thread.
        mContextReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBar.setProgress(progress);
                //解压时，文字改为解压游戏
                if(progress >= 90) {
                    // At progress 90 or above, for example 92, the label shows the unpacking text;
                    // below 90 it keeps the loading text.
                    tx.setText(R.string.loadingbar_jieya);
                }
            }
        });

    }

    /**
     * 设置进度条文字
     * @param str
     */
    public void setText(String str) {
        tx.setText(str);
    }

    /**
     * 小游戏包下载完成回调
     * @param value
     */
    private void downloadComplete(String value, String gameid) {
        // 解压游戏包，并运行游戏
        GameUtil gameUtil = ((BaseActivity)(mContextReference.get())).getGameUtil();
        // The unpack callback reports success with null and failure with a non-null value. A
        // failure is counted and logged but leaves the overlay showing.
        CompletionHandler handler = new CompletionHandler() {
            @Override
            public void complete(Object retValue) {
                if (retValue == null) {
                    if(isQuit) return;
                    // Records this url in PersistenceData's quiet-download list before the zip is
                    // deleted and the game starts.
                    PersistenceData.getInstance().updateQuietDownloadOkList(url);
                    // 删除缓存
                    FileInner.DeleteFile(path + "/" + value);
                    String version = DataManager.getInstance().getVersion(gameid);
                    // The version is stored only after a successful unpack, so a failed unpack is
                    // retried on the next attempt; stored before the start, which checks it.
                    gameUtil.setGameVersion(gameid, version);
                    startMiniGame(gameid);
                } else {
                    //解压失败了，处理一下
                    DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "解压游戏包失败");
                    unZipFail(String.valueOf(retValue));
                }
            }

            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(Object value) {

            }
        };
        // Games unpack into games/<gameid>/ under the app's internal files directory.
        String dir = mContextReference.get().getFilesDir().getPath() + "/games/" + gameid + "/";
        GameManager gameManager = new GameManager(mContextReference.get(), gameid);
        gameManager.createDirs("games", gameid);
        // A name containing ".zip" anywhere after its first character, such as "g1.zip" (index 2),
        // is unpacked by Unzip, which reports back through handler. Any other name is treated as
        // ready, and the game starts directly.
        if(value.indexOf(".zip") > 0) {
            DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "解压游戏包");
            String zipPath = path + "/" + value;

            new Unzip(handler).execute(zipPath, dir);
        } else {
            // As after an unpack: once the user quits, the game is not launched or recorded.
            if(isQuit) return;
            // 删除缓存
            FileInner.DeleteFile(gameManager.getRealFilePath("caches"));
            gameUtil.setGameVersion(gameid, DataManager.getInstance().getVersion(gameid));
            startMiniGame(gameid);
        }

    }

    /**
     * 解压时，这里只是显示解压
     */
    public void showUnziping() {
        tx.setText(R.string.loadingbar_jieya);
        return ;
    }

    /**
     * 从输入流解压游戏包并运行游戏
     */
    public void doUnzipRunGame(InputStream inStream, String gameId) {
        // Unpacks from a stream through ZipUtils instead of going through Downloader and Unzip.
        // isQuit is not consulted here.
        DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "解压游戏包");
        String dir = mContextReference.get().getFilesDir().getPath() + "/games/" + gameId + "/";
        GameUtil gameUtil = ((BaseActivity)mContextReference.get()).getGameUtil();
        gameUtil.createDirs("games", gameId);

        try {
            // If unpacking throws, neither startMiniGame nor the version update runs, and the
            // exception is only printed.
            ZipUtils.unZipByStream(inStream, dir);

            // 解压成功后，立即运行
            startMiniGame(gameId);
            gameUtil.setGameVersion(gameId, DataManager.getInstance().getVersion(gameId));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载失败
     */
    private void loadFail() {
        Log.e(TAG, "loadFail : ");
        // The toast is skipped once the activity is finishing. After a failed download the overlay
        // stays up until quit is called.
        if( !mContextReference.get().isFinishing() ) {
            Toast.makeText(mContextReference.get().getApplicationContext(), "安装包下载失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 解压包失败
     * @param value
     */
    private void unZipFail(String value) {
        Log.e(TAG, "unZipFail : " + value);
    }

    /**
     * 启动小游戏页面
     */
    private void startMiniGame(String gameId) {
        // runGame is called on the UI thread. The Timer then fires on its own thread after 2000 ms
        // and calls quit, which posts its view changes back to the UI thread. The Timer then
        // cancels itself, so its thread ends.
        mContextReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameManager manager = new GameManager(mContextReference.get(), gameId);
                manager.setGameHistory(gameId);
                manager.runGame();

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        quit();
                        timer.cancel();
                    }
                }, 2000);

            }
        });
    }

    /**
     * Called both from the quit button and from the Timer thread. Only the flag is set directly;
     * view changes are posted to the UI thread, and only while the activity exists and is not
     * finishing.
     */
    public void quit() {
        isQuit = true;
        try {
            if( mContextReference.get() != null && !mContextReference.get().isFinishing() ) {
                mContextReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( mContextReference.get() != null ) {
                            // The layer is hidden, not removed, while parent loses all children.
                            View layerView = mContextReference.get().findViewById(R.id.loading_layer);
                            if ( layerView != null ) {
                                layerView.setVisibility(View.INVISIBLE);
                            }
                        }
                        if ( parent != null ) {
                            // Removing every child of parent takes away the overlay views inflated
                            // into it, along with anything else the container held.
                            parent.removeAllViews();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideOprationBtn() {
        // Hides the activity's operation layer completely if it has one; GONE also frees the space
        // it took in the layout.
        View oprationLayer = mContextReference.get().findViewById(R.id.oprationLayer);
        if ( oprationLayer != null ) {
            oprationLayer.setVisibility(View.GONE);
        }
    }

    private void clearAnimations() {

    }
}
