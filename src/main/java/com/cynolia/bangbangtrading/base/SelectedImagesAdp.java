/*
 * Shows picked image paths behind a leading add tile, and lets the user remove an image or tap any
 * tile. Adapter position 0 is always the add tile, and position p shows data[p-1]. Delete taps
 * remove the entry from the caller's list in place, then call back into the hosting
 * SellProductAty. Other taps go to the optional listener along with the adapter position.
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
import com.cynolia.bangbangtrading.SellProductAty;

import java.util.List;

import org.xutils.x;

public class SelectedImagesAdp extends RecyclerView.Adapter<SelectedImagesAdp.myViewHolder> implements View.OnClickListener {
    private final Context context;
    private final List<String> data;
    public SelectedImagesAdp(Context context, List<String> data) {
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
        // Positions are stored as view tags so the single onClick handler can tell which tile was
        // hit. notifyDataSetChanged after a delete rebinds every row, which keeps the tags
        // current.
        holder.rl_delect.setTag(position);
        holder.rl_delect.setOnClickListener(this);
        holder.img_prcture.setTag(position);
        holder.img_prcture.setOnClickListener(this);
        if (position == 0) {
            holder.rl_delect.setVisibility(View.GONE);
            holder.img_prcture.setImageResource(R.mipmap.ic_sell_add);
        } else {
            holder.rl_delect.setVisibility(View.VISIBLE);
            // Reads one index lower because position 0 is the add tile; for example, position 3
            // loads data[2].
            x.image().bind(holder.img_prcture, data.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the add tile, so an empty list still shows one tile.
        return data.size() + 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_delect) {
            int tag = (int) v.getTag();
            // Subtracting one turns the tag back into a list index. The add tile hides its delete
            // button, so a tag of 0 does not reach this line.
            data.remove(tag - 1);
            notifyDataSetChanged();
            // The cast needs the adapter to have been built with a SellProductAty as its context;
            // any other context throws ClassCastException here.
            SellProductAty sellProductAty = (SellProductAty) context;
            sellProductAty.IsSelectedImaNotNull();
        } else {
            if (mOnItemClickListener != null) {
                // The listener gets the adapter position, so 0 means the add tile and n means
                // data[n-1].
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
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


    /**
     * Stays null until setOnItemClickListener is called, and until then taps on tiles do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
