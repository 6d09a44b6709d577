/*
 * Lists keywords as rows with a delete icon. Tapping the icon posts the user id and the keyword to
 * the delete endpoint while a progress dialog shows. On status 1 the keyword is removed from the
 * shared list, the list refreshes and the hosting AddKeywordsAty is told through SetCurEditor;
 * otherwise the server's message appears in a toast. The row's current position travels in the
 * icon's tag, refreshed on every bind.
 */
package com.cynolia.bangbangtrading.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynolia.bangbangtrading.common.InterfaceCom;
import com.cynolia.bangbangtrading.AddKeywordsAty;
import com.cynolia.bangbangtrading.MyApplicaction;
import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.dialog.ProgressDialog;
import com.cynolia.bangbangtrading.entity.DelectKeywordEty;
import com.cynolia.bangbangtrading.utils.Decode;
import com.cynolia.bangbangtrading.utils.T;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KeywordsAdp extends BaseAdapter {
    /**
     * Cast to AddKeywordsAty after a successful delete, so the adapter must be created with that
     * activity.
     */
    private final Context context;
    private final List<String> data;

    public KeywordsAdp(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        TextView Hname;
        ImageView Hdelect;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adp_keywords_item, null);
            holder.Hname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.Hdelect = (ImageView) convertView.findViewById(R.id.img_dl);
            // One listener is attached per inflated row and kept when the row is recycled; it
            // reads the position from the tag, so the tag must be reset on reuse, as the else
            // branch does.
            holder.Hdelect.setTag(position);
            holder.Hdelect.setOnClickListener(new DelectKeyWord(holder));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            holder.Hdelect.setTag(position);
        }
        holder.Hname.setText(getItem(position));
        return convertView;
    }

    public class DelectKeyWord implements View.OnClickListener {
        private final ViewHolder holder;

        public DelectKeyWord(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The tag is read at click time rather than when the listener was made, so a recycled
            // row deletes the keyword it now shows.
            Integer position = (Integer) holder.Hdelect.getTag();
            RequsetDelect(position);
        }

        private void RequsetDelect(final int position) {
            String user_id = MyApplicaction.getController().getUser_id();
            RequestParams params = new RequestParams(InterfaceCom.DELECTKEYWORDS);
            params.addBodyParameter("user_id",user_id);
            // The keyword is read now, before the request, so the one sent is the one shown when
            // tapped.
            params.addBodyParameter("goods_name",getItem(position));
            final ProgressDialog progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(context, "正在删除中!");
            // onSuccess does not dismiss the dialog; onFinished closes it after a success.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // Logs the response after passing it through Decode, while Gson parses the raw
                    // string s.
                    Log.e("删除关键字", Decode.decode(s));
                    Gson gson = new Gson();
                    DelectKeywordEty delectKeywordEty = gson.fromJson(s, DelectKeywordEty.class);
                    if (delectKeywordEty.getStatus()==1){
                        // Removes by int index, and notifyDataSetChanged then rebinds rows so
                        // every icon tag gets its new position.
                        data.remove(position);
                        notifyDataSetChanged();
                        AddKeywordsAty addKeywordsAty = (AddKeywordsAty) context;
                        addKeywordsAty.SetCurEditor();
                    }else {
                        T.show(context,delectKeywordEty.getMsg(),Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.DisMiss();
                    // On a request failure the generic fail string resource is shown instead of a
                    // server message.
                    T.show(context,context.getString(R.string.fail),Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    progressDialog.DisMiss();
                }
            });
        }
    }
}
