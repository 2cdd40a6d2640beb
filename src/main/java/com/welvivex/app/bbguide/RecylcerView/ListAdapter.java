/*
 * Shows article entries in a RecyclerView. Each row gets the title as text and two Ion-loaded
 * images, the article picture and the source icon. Tapping a row starts ArticleActivity, with the
 * article's id, url, image, icon and title as extras and Marked set to 0. The list given to the
 * constructor is used as it is, with no refresh method, so later changes to it show only when the
 * caller notifies the adapter.
 */
package com.welvivex.app.bbguide.RecylcerView;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.Component.ArticleActivity;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;
import com.welvivex.app.bbguide.R;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    private List<ListItem> Lists;
    public userItemDAO userItemDAO;
    public userItem userrecord;
    private View v;
    /**
     * Set in onCreateViewHolder and used by Ion in onBindViewHolder; RecyclerView always creates a
     * holder before it binds one.
     */
    private Context context;

    public ListAdapter(List<ListItem> newslist) {
        this.Lists = newslist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        context = parent.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured by the click listener, which is replaced on each bind, so a tap always opens
        // the item bound last.
        final ListItem List = Lists.get(position);
        holder.Title.setText(String.valueOf(List.gettitle()));
        // The picture is center-cropped to 256 by 256 pixels, with null animations for loading and
        // appearance.
        Ion.with(context)
                .load(List.getimage())
                .withBitmap()
                .centerCrop()
                .resize(256,256)
                .animateLoad((Animation) null)
                .animateIn((Animation) null)
                .intoImageView(holder.Image);
        // The source icon is loaded at its own size, with no crop or resize.
        Ion.with(context)
                .load(List.getsource_icon())
                .withBitmap()
                .animateLoad((Animation) null)
                .animateIn((Animation) null)
                .intoImageView(holder.source_icon);
        holder.listitem.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        Intent intent = new Intent(v.getContext(),ArticleActivity.class);
                        // FLAG_ACTIVITY_SINGLE_TOP reuses an ArticleActivity already at the top of
                        // the task instead of stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The id is sent as a decimal string, so the receiver reads it as a String
                        // extra, not as a long.
                        intent.putExtra("Article_id",Long.toString(List.getArticle_id()));
                        intent.putExtra("Url",List.geturl());
                        intent.putExtra("Image",List.getimage());
                        intent.putExtra("Source_icon",List.getsource_icon());
                        intent.putExtra("Title",List.gettitle());
                        // Marked is always the integer 0 from this list.
                        intent.putExtra("Marked",0);
                        // Any exception from starting the activity is caught and ignored, so a
                        // failed launch leaves the list as it is.
                        try{
                            v.getContext().startActivity(intent);
                        }catch (Exception e){
                        }

                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return Lists.size();
    }

    /**
     * 建立ViewHolder, 取得列表項目中的各個元件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Title;
        public ImageView Image;
        public ImageView source_icon;
        public ConstraintLayout listitem;


        /**
         * Each row view is found once here; listitem is the clickable root that opens the article.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            Title = (TextView) itemView.findViewById(R.id.Title);
            Image = (ImageView) itemView.findViewById(R.id.Image);
            source_icon = (ImageView) itemView.findViewById(R.id.source_icon);
            listitem = (ConstraintLayout) itemView.findViewById(R.id.listitem1);

        }

    }
}
