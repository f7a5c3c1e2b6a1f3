// Stand-in for Umeng share's ShareAction: open() shows a share board (a popup listing the platforms);
// choosing one closes the board and calls the board listener. share() hands the link to the
// platform's app: with the app on the phone it answers onStart then onResult (the link is kept in
// lastShared), without it onError.
package com.umeng.socialize;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    public static volatile UMWeb lastShared;
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final boolean installed = UMShareAPI.get(activity).isInstall(activity, platform);
        UMShareAPI.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(platform);
                if (!installed) {
                    callback.onError(platform, new Throwable("not installed: " + platform));
                } else {
                    lastShared = web;
                    callback.onResult(platform);
                }
            }
        });
    }

    public void open(ShareBoardConfig config) {
        LinearLayout board = new LinearLayout(activity);
        final PopupWindow window = new PopupWindow(board, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final SHARE_MEDIA media : displayList) {
            final SnsPlatform sns = new SnsPlatform(media, media == SHARE_MEDIA.WEIXIN ? "微信"
                    : media == SHARE_MEDIA.WEIXIN_CIRCLE ? "朋友圈" : media.name());
            TextView item = new TextView(activity);
            item.setText(sns.mShowWord);
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    if (boardListener != null) boardListener.onclick(sns, media);
                }
            });
            board.addView(item);
        }
        // Of config, only the dismiss listener is used here. Umeng's share board also takes its
        // title, colours and item layout from ShareBoardConfig.
        window.setOnDismissListener(config.getOnDismissListener());
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
