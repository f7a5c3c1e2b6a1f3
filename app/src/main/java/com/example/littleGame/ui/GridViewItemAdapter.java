/*
 * Supplies grid cells for a list of GameInfo entries: each cell is inflated from juzhen_item,
 * shows the entry's name and loads its image URL through Glide, and a tap on the image passes the
 * entry's id to the listener given to setOnJuzhenItemOnClickListener. The context is held weakly,
 * and the list is used exactly as passed in, so its size and order decide the cells.
 */
package com.example.littleGame.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.littleGame.model.GameInfo;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;
import java.util.List;

class GridViewItemAdapter extends BaseAdapter {
    private List<GameInfo> mList = null;
    /**
     * Held weakly so the adapter does not by itself keep the context alive; getView and showImage
     * both read it through get().
     */
    private WeakReference<Context> mContextReference = null;

    /*点击事件接口*/
    interface JuzhenItemOnclickListener{
        public void itemClick(String id);
    }

    private JuzhenItemOnclickListener mListener = null;


    public GridViewItemAdapter(List<GameInfo> list, Context ctx){
        super();
        this.mList = list;
        mContextReference = new WeakReference<>(ctx);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions, so an entry's id changes whenever its place in the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContextReference.get()).inflate(R.layout.juzhen_item, parent,false);
        ImageView mImg = (ImageView) view.findViewById(R.id.itme_icon);
        TextView mTx = (TextView) view.findViewById(R.id.text1);
        // Declared final so the click listener below can capture this entry and read its id later,
        // when the image is tapped.
        final GameInfo data = (GameInfo) getItem(position);

        String imgUrl=data.getImgurl();
        showImage(imgUrl,mImg);
        mTx.setText(data.getName());

        //给图片设置监听器
        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.itemClick(data.getId());
            }
        });
        return view;
    }

    //放图片
    private void showImage(String imgUrl,ImageView imageView){
        Glide.with(mContextReference.get()).load(imgUrl).into(imageView);
    }

    //设置外界的监听器
    public void setOnJuzhenItemOnClickListener(JuzhenItemOnclickListener listener){
        this.mListener=listener;
    }
}
