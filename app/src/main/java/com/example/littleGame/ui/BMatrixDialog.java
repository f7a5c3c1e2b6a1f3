/*
 * Grid dialog that fills a GridView with entries from DataManager.randomJuzhenData. Tapping an
 * entry launches it through GameManager and closes the dialog. The context is held weakly and is
 * used both by the adapter and by GameManager.
 */
package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.littleGame.game.GameManager;
import com.example.littleGame.model.DataManager;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;

/**
 * 九宫格Dialog
 */
public class BMatrixDialog extends Dialog {

    /**
     * Weak, so the dialog does not keep the context alive; get() returns null once the context has
     * been collected.
     */
    private WeakReference<Context> mContextReference;

    private GridView gridView;


    private ImageView juzhen_close_btn;

    public BMatrixDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContextReference = new WeakReference<Context>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juzhen_dialog);
        // Touches outside do not close it; the close button, a grid tap or back do.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        gridView = findViewById(R.id.juzhen_grid);
        juzhen_close_btn =  findViewById(R.id.juzhen_close_btn);
        juzhen_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BMatrixDialog.this.dismiss();
            }
        });
        // A fresh random data set is read each time onCreate runs.
        GridViewItemAdapter gridViewItemAdapter = new GridViewItemAdapter(DataManager.getInstance().randomJuzhenData(),mContextReference.get());
        gridViewItemAdapter.setOnJuzhenItemOnClickListener(new GridViewItemAdapter.JuzhenItemOnclickListener() {
            @Override
            public void itemClick(String id) {
                // An empty or null id skips the launch, but the dialog still closes below;
                // setGameHistory is called before runGame.
                if(!TextUtils.isEmpty(id)){
                    GameManager gameManager = new GameManager(mContextReference.get(),id);
                    gameManager.setGameHistory(id);
                    gameManager.runGame();
                }
                BMatrixDialog.this.dismiss();//点击条目后关闭九宫格弹窗
            }
        });
        gridView.setAdapter(gridViewItemAdapter);
    }
}
