/*
 * Shows category types for the home screen, each with an image, name and description. When the
 * list holds six or more entries, the last entry becomes a "more" cell with a fixed label instead
 * of its own data. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.HomeEty;

import java.util.List;

import org.xutils.x;

public class HomeCateTypeAdp extends BaseAdapter {
    private final Context context;
    private final List<HomeEty.TypeListBean> data;

    public HomeCateTypeAdp(Context context, List<HomeEty.TypeListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HomeEty.TypeListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        TextView Hname,Hdecrition;
        ImageView Hlogo;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_homecatetype_item, null);
            holder.Hlogo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hdecrition = (TextView) convertView.findViewById(R.id.tv_decrition);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeEty.TypeListBean typeListBean = getItem(position);
        // The choice depends on the total count: with 8 entries, positions 0 to 6 show their data
        // and position 7 shows the fixed label; with 5 entries, all five show their data.
        int count = getCount();
        if(count<6){
            // Below six entries only the image and name are set, not the description.
            x.image().bind(holder.Hlogo,typeListBean.getType_img());
            holder.Hname.setText(typeListBean.getType_name());
        }else {
            if (position==count-1){

                // The entry's own fields are not read for this cell.
                holder.Hname.setText("更多");
            }else {
                x.image().bind(holder.Hlogo,typeListBean.getType_img());
                holder.Hname.setText(typeListBean.getType_name());
                holder.Hdecrition.setText(typeListBean.getDecrition());
            }
        }
        return convertView;
    }
}
