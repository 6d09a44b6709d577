/*
 * Shows picked certification images in a RecyclerView, followed by one extra cell for adding a
 * picture. Each real cell shows its image and a delete control. The adapter handles deletes itself
 * by removing from the shared list, while taps on any image, the add cell included, go to an
 * optional listener with the cell's position. Positions travel through view tags set on every
 * bind.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynolia.bangbangtrading.R;

import java.util.List;

import org.xutils.x;

public class CertificationAdp extends RecyclerView.Adapter<CertificationAdp.myViewHolder> implements View.OnClickListener {
    private final Context context;
    private final List<String> data;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public CertificationAdp(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adp_selectedimages_item, parent, false);
        return new myViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        // Tags are set on every bind so that after a delete, when the whole list rebinds, each
        // control carries its current position.
        holder.rl_delect.setTag(position);
        holder.rl_delect.setOnClickListener(this);
        holder.img_prcture.setTag(position);
        holder.img_prcture.setOnClickListener(this);
        // The last position is always the add cell, which maps to no list entry; e.g. with 2
        // images, positions 0 and 1 show images and 2 shows the add icon.
        if (position == getItemCount() - 1) {
            holder.rl_delect.setVisibility(View.GONE);
            holder.img_prcture.setImageResource(R.mipmap.ic_certification_add);
        } else {
            holder.rl_delect.setVisibility(View.VISIBLE);
            x.image().bind(holder.img_prcture, data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size for the add cell, so an empty list still shows it.
        return data.size()+1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.rl_delect){
            Integer tag = (Integer) v.getTag();
            // intValue() selects remove(int) by index; passing the Integer itself would call
            // remove(Object) and search for an equal element.
            data.remove(tag.intValue());
            notifyDataSetChanged();
        }else {
            if (mOnItemClickListener != null) {
                // For the add cell the position equals data.size(), which lets the listener tell
                // it apart from an image.
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }

    }

    class myViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_prcture;
        private final RelativeLayout rl_delect;

        public myViewHolder(View itemView) {
            super(itemView);
            img_prcture = (ImageView) itemView.findViewById(R.id.img_picture);
            rl_delect = (RelativeLayout) itemView.findViewById(R.id.rl_delect);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
