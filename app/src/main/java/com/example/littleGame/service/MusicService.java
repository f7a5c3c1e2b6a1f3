/*
 * Keeps a custom music-control notification in the status bar. onStartCommand builds the channel,
 * the RemoteViews layout and the notification. Broadcasts to the receiver registered in onCreate
 * then change that one RemoteViews object (button images, title, play icon, cover), and
 * updateNotification reposts it under the same id, so the shown notification is replaced. Button
 * taps send their own broadcasts outward, and tapping the body opens StartGameActivity.
 * updateCover downloads covers to temp files and applies only the newest one.
 */
package com.example.littleGame.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.example.littleGame.StartGameActivity;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.calsanex.bbhlxj.R;

import java.io.FileInputStream;

import wendu.dsbridge.CompletionHandler;

public class MusicService extends Service {

    /**
     * The notification buttons broadcast this prefix with 1, 2 or 3 appended (next, previous,
     * play/pause). They carry an ACTION_* value under UPDATE_ACTION, and these actions differ from
     * the ones this service listens for.
     */
    public static String MAIN_UPDATE_UI = "index_activity_ui";
    public static String UPDATE_ACTION = "update_action";

    /**
     * These are the actions this service receives: ACTION marks a track change in progress,
     * ACTION2 brings the new song name and cover URL, ACTION3 the play state, and ACTION4 clears
     * notifications.
     */
    public static String ACTION = "to_service";
    public static String ACTION2 = "to_service2";
    public static String ACTION3 = "to_service3";
    public static String ACTION4 = "to_service4";
    /**
     * These values are used both for the KEY_USR_ACTION extra the receiver reads and for the
     * UPDATE_ACTION extra the buttons send.
     */
    public static final int ACTION_PRE = 0,ACTION_PLAY_PAUSE = 1,ACTION_NEXT= 2;
    public static String KEY_USR_ACTION = "key_usr_action";
    public static String KEY_SONG_NAME = "key_song_name";
    public static String KEY_COVER_URL = "key_cover_url";
    public static String KEY_PLAY_STATE = "key_play_state";

    private Context context;

    private String notificationChannelId = "playMusic";
    /**
     * Every notify uses this id, so each update replaces the one notification instead of adding
     * another.
     */
    private int notifyId = 1;

    NotificationCompat.Builder mBuilder;
    private Notification notification;
    private RemoteViews remoteView;
    /**
     * Counts cover downloads; only the download holding the latest value may set the cover.
     */
    private int coverCount;

    @Override
    public void onCreate() {
        super.onCreate();
        //这里是监听通知栏动作广播
        context = getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        intentFilter.addAction(ACTION2);
        intentFilter.addAction(ACTION3);
        intentFilter.addAction(ACTION4);
        // The receiver is not exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initNotificationBar();
        // Each start rebuilds the channel, RemoteViews and notification from scratch, so image and
        // text changes made by earlier broadcasts are not carried over.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    //用来接收来自 播放通知中的按钮的 播放命令
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();// 根据我们发送广播时传递的ACTION判断发生了什么事件
            // Every branch but ACTION4 edits remoteView, which exists only after
            // initNotificationBar, so these broadcasts rely on the service having been started
            // first.
            if(ACTION.equals(action)){
                int flag = intent.getIntExtra(KEY_USR_ACTION,0);
                // An absent extra defaults to 0, the same as ACTION_PRE, so it shows the pressed
                // previous image; ACTION_PLAY_PAUSE changes no image, only the title.
                switch (flag){
                    case ACTION_PRE : remoteView.setImageViewResource(R.id.notification_previous, R.drawable.previous_1); break;
                    case ACTION_NEXT : remoteView.setImageViewResource(R.id.notification_next, R.drawable.next_1); break;
                }
                remoteView.setTextViewText(R.id.notification_title, "切换中...");
                updateNotification();
            }else if(ACTION2.equals(action)){
                String songName = intent.getStringExtra(KEY_SONG_NAME);
                String icon = intent.getStringExtra(KEY_COVER_URL);
                //更新上一首和下一首按钮
                remoteView.setImageViewResource(R.id.notification_previous, R.drawable.previous);
                remoteView.setImageViewResource(R.id.notification_next, R.drawable.next);
                //设置音乐名称
                remoteView.setTextViewText(R.id.notification_title, songName);
                //更新专辑封面
                updateCover(icon);
                updateNotification();

            }else if(ACTION3.equals(action)){
                // A missing play-state extra counts as playing, which shows the pause icon.
                boolean isPlaying = intent.getBooleanExtra(KEY_PLAY_STATE,true);
                int iconId =(isPlaying) ? R.drawable.pause : R.drawable.play_fill;
                remoteView.setImageViewResource(R.id.notification_play, iconId);
                updateNotification();
            }else if(ACTION4.equals(action)){
                //取消所有通知
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll removes every notification this app posted, not only the player; a
                // later updateNotification posts the player again.
                manager.cancelAll();
            }
        }
    };

    //    初始化 状态栏通知
    private void initNotificationBar() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //这里注意是在O版本以后，需要注册一个渠道channel.传入的channel id要和NotificationCompat.Builder新构造处
            // 的channelId一致。否则没有通知消息弹出。
            NotificationManager  mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // With minimum importance the notification makes no sound. Below Android O no channel
            // is created, and NotificationCompat ignores the channel id.
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mNotificationChannel = new NotificationChannel(notificationChannelId, "通知栏播放", importance);
            mNotificationChannel.setDescription("notification description");
            mNotificationChannel.setLightColor(Color.RED);
            mNotificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }

        mBuilder = new NotificationCompat.Builder(this, notificationChannelId);
        Log.d("通知栏播放页init","updateNotification: 更新状态栏歌曲新息");
        remoteView = new RemoteViews(getPackageName(), R.layout.notification);

        //下一首
        Intent next = new Intent(MAIN_UPDATE_UI + 1);
        next.putExtra(UPDATE_ACTION,ACTION_NEXT);
        // All three PendingIntents use request code 0 but different actions, so Android keeps them
        // apart; FLAG_UPDATE_CURRENT refreshes the extras when one already exists.
        remoteView.setOnClickPendingIntent(R.id.notification_next, PendingIntent.getBroadcast(this, 0, next, PendingIntent.FLAG_UPDATE_CURRENT));

        //上一首
        Intent prev = new Intent(MAIN_UPDATE_UI + 2);
        prev.putExtra(UPDATE_ACTION,ACTION_PRE);
        remoteView.setOnClickPendingIntent(R.id.notification_previous, PendingIntent.getBroadcast(this, 0, prev, PendingIntent.FLAG_UPDATE_CURRENT));

        //播放或者暂停
        Intent play = new Intent(MAIN_UPDATE_UI + 3);
        play.putExtra(UPDATE_ACTION,ACTION_PLAY_PAUSE);
        remoteView.setOnClickPendingIntent(R.id.notification_play, PendingIntent.getBroadcast(this, 0, play, PendingIntent.FLAG_UPDATE_CURRENT));


        // Ongoing is set on the builder, so it stays when updateNotification() builds again.
        mBuilder.setWhen(System.currentTimeMillis()).setContentTitle("兔小萌儿歌").setContent(remoteView)
                .setSmallIcon(R.drawable.icon_music).setOngoing(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_music));
        // This first build and notify puts the notification up; updateNotification then adds the
        // content intent and posts it again.
        notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notification);

        updateNotification();
    }


    //更新通知栏上的歌曲信息
    private void updateNotification() {
        Log.d("通知栏播放页updata","updateNotification: 更新状态栏歌曲新息");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(MusicService.this, StartGameActivity.class);
        // NEW_TASK is needed to start an activity from a service. Together with the launcher
        // action and category, the tap behaves like opening the app from the launcher.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pIntent = PendingIntent.getActivity(MusicService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pIntent);

        // The builder already holds remoteView through setContent, so the rebuilt notification
        // shows every change made to it since the last post.
        notification.contentView = remoteView;
        notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notification);
    }





    public void updateCover(String url) {
        // Each cover download has a temp file of its own, deleted once read; only the newest
        // download is shown, so a slow earlier one cannot replace a newer cover.
        final int cover = ++coverCount;
        // Example: requests for covers 1 and 2 download to temp1.jpg and temp2.jpg; if cover 1
        // finishes last, 1 != coverCount 2, so its file is deleted without being shown.
        final String fileName = "temp" + cover + ".jpg";
        final String pathName = context.getFilesDir().getPath()+"/" + fileName;
        // Removing any leftover file with this name first means the decode reads only what this
        // download writes.
        FileInner.DeleteFile(pathName);
        Downloader.load(pathName, url, new CompletionHandler<String>() {
            @Override
            public void complete() {

            }

            @Override
            public void complete(String retVal) {
                // Only this download's own file name counts as success; any other result leaves
                // the old cover in place.
                if (retVal != null && retVal.equals(fileName) && cover == coverCount) {
                    try (FileInputStream in = new FileInputStream(pathName)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        remoteView.setImageViewBitmap(R.id.notification_album, bitmap);
                        updateNotification();
                    } catch (Exception e) {
                        System.out.print(e);
                    }
                }
                // This runs on every outcome, a failed decode or a mismatched result included, so
                // no temp file from this download is left behind.
                FileInner.DeleteFile(pathName);
            }

            @Override
            public void setProgressData(String value) {

            }
        }, false);
    }
}
