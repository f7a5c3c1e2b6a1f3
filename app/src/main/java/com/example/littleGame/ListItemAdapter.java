/*
 * Backs a list view with a list of strings, inflating list_item for each row, showing the row's
 * string in text1 and passing taps on the row's btn button to an optional InnerItemOnclickListener
 * together with that string. The owner supplies the list at construction or through setList, and
 * registers the listener with setOnInnerItemOnClickListener. Count, item and id all read whichever
 * list is current, and the id is simply the position.
 */
package com.example.littleGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calsanex.bbhlxj.R;

import java.util.List;

class ListItemAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private InnerItemOnclickListener mListener;

    interface InnerItemOnclickListener {
        void itemClick(String item);
    }

    public ListItemAdapter(List<String> list, Context context) {
        this.mList = list;
        mContext = context;
    }

    /**
     * Only the reference is swapped here; rows on screen change only once notifyDataSetChanged is
     * called on the adapter.
     */
    public void setList(List<String> list) {
        this.mList = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        TextView tv = convertView.findViewById(R.id.text1);
        // Captured as final so each button reports the string its row showed when it was built,
        // even if the list is replaced later.
        final String textstr = mList.get(position);
        tv.setText(textstr);
        Button btn = convertView.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing. The field is read at click time, so a
                // listener set after rows were built still gets their taps.
                if (mListener!=null) {
                    mListener.itemClick(textstr);
                }
            }
        });
        return convertView;
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }
}
