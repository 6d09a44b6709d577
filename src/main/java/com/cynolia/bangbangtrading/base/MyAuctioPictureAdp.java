/*
 * Shows a list of image URLs in a RecyclerView as square cells whose side the caller gives,
 * loading each image with xUtils. The whole cell is clickable, and a click passes the cell and its
 * position, read from the item view's tag, to an optional listener.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynolia.bangbangtrading.R;

import java.util.List;

import org.xutils.x;

public class MyAuctioPictureAdp extends RecyclerView.Adapter<MyAuctioPictureAdp.myViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * Side length in pixels used for both width and height of every image, fixed for the adapter's
     * life.
     */
    private final int picturesize;
    private final List<String> data;

    public MyAuctioPictureAdp(Context context, int picturesize, List<String> data) {
        this.context = context;
        this.picturesize = picturesize;
        this.data = data;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // With no listener set, clicks do nothing.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adp_auctiopicture_item, parent, false);
        myViewHolder holder = new myViewHolder(view);
        // The adapter is the click listener for every cell, set once per created holder;
        // onBindViewHolder then updates the tag so recycled cells report their new position.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        String url = data.get(position);
        x.image().bind(holder.img_prcture,url);
        // The tag is the position handed to the listener in onClick, e.g. tapping the third image
        // reports 2.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_prcture;

        public myViewHolder(View itemView) {
            super(itemView);
            img_prcture = (ImageView) itemView.findViewById(R.id.img_picture);
            // The size is set once when the holder is created, which is enough because picturesize
            // never changes.
            ViewGroup.LayoutParams layoutParams = img_prcture.getLayoutParams();
            layoutParams.width = picturesize;
            layoutParams.height = picturesize;
            img_prcture.setLayoutParams(layoutParams);
        }
    }
}
