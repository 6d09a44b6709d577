/*
 * Shows category types as square cells whose side is one third of the screen width, each with a
 * name and an image loaded by xUtils. Rows are recycled through a ViewHolder stored in the view
 * tag.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.entity.AllCatetypeEty;
import com.cynolia.bangbangtrading.utils.ScreenSize;

import java.util.List;

import org.xutils.x;

public class CateTypeAdp extends BaseAdapter {
	private final Context context;
	private final List<AllCatetypeEty.TypeListBean> data;
	/**
	 * Cell side in pixels, computed once in the constructor; integer division drops the remainder,
	 * e.g. a width of 1080 gives 360 and 1081 also gives 360.
	 */
	private final int size;

	public CateTypeAdp(Context context, List<AllCatetypeEty.TypeListBean> data) {
		this.context = context;
		this.data = data;
		size = ScreenSize.getwidthsize(context)/3;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AllCatetypeEty.TypeListBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		ImageView Hlogo;
		TextView Hname;
		LinearLayout Hgroup;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adp_catetype_item, null);
			holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.Hlogo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.Hgroup = (LinearLayout) convertView.findViewById(R.id.ll_group);
			// The size is applied only when a cell is first inflated; recycled cells keep it,
			// which holds because size never changes.
			ViewGroup.LayoutParams layoutParams = holder.Hgroup.getLayoutParams();
			layoutParams.width = size;
			layoutParams.height = size;
			holder.Hgroup.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllCatetypeEty.TypeListBean typeListBean = getItem(position);
		holder.Hname.setText(typeListBean.getType_name());
		// Uses xUtils default image options, unlike the avatar loads that pass their own.
		x.image().bind(holder.Hlogo,typeListBean.getType_img());
		return convertView;
	}
}
