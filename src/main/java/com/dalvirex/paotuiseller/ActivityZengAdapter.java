/*
 * Adapts a list of ActivityItem entries for a ListView, one row per item showing a title built
 * from its limit and amount plus delete and edit icons. Rows are recycled through a Holder kept in
 * each view's tag, and both icons only show a toast naming the row position.
 */
package com.dalvirex.paotuiseller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.ui.ActivityItem;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.Utils;

import java.util.List;

public class ActivityZengAdapter extends BaseAdapter {

    private Context cxt;

    /**
     * Held by reference, not copied, so changes made through this field or the caller's list
     * appear after notifyDataSetChanged.
     */
    public List<ActivityItem> list;

    public ActivityZengAdapter(Context context, List<ActivityItem> activityItems) {
        this.cxt = context;
        list = activityItems;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(cxt, R.layout.activity_item, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_activityname);
            holder.mDel= (ImageView) convertView.findViewById(R.id.iv_delactivity);
            holder.mEdit= (ImageView) convertView.findViewById(R.id.iv_editactivity);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // For an item with limit 100 and amount 10 the row reads "满100赠10".
        holder.mTitle.setText("满"+list.get(position).getLimit()+"赠"+list.get(position).getAmount());

        // Listeners are set on every bind, not only at inflation, because a recycled row must
        // report its new position.
        holder.mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position==0){

                }
                WinToast.toast(Utils.context,"要删除"+position);
            }
        });
        holder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WinToast.toast(Utils.context,"要编辑的"+position);
            }
        });

        return convertView;
    }


    static class Holder {

        TextView mTitle;
        ImageView mDel,mEdit;
    }

}
