/*
 * RecyclerView adapter that lists image folders. Each row shows the folder's first image as a
 * thumbnail, the folder name and its image count. bindFolder swaps in a new folder list and
 * redraws. Tapping a row passes that folder's name and images to the registered listener. The list
 * starts empty, so nothing is shown until folders are bound.
 */
package com.veldavio.common.imageviewselect.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldavio.common.R;
import com.veldavio.common.imageviewselect.model.LocalMedia;
import com.veldavio.common.imageviewselect.model.LocalMediaFolder;
import com.veldavio.common.imageviewselect.utils.DraweeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ViewHolder> {
    private List<LocalMediaFolder> folders = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ImageFolderAdapter(Context context){
        this.context = context;
    }

    public void bindFolder(List<LocalMediaFolder> folders){
        // The adapter keeps the caller's list object itself, so later edits to that list appear on
        // the next redraw.
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_album_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LocalMediaFolder folder = folders.get(position);
        DraweeUtils.showThumb(Uri.parse("file://" + folder.getFirstImagePath() ), holder.firstImage, 300, 300);
        holder.folderName.setText(folder.getName());
        // num_count is a format string that is filled with the folder's image count.
        holder.imageNum.setText(context.getString(R.string.num_count,folder.getImageNum()));
        // A new listener is attached on every bind and captures this row's folder, so a recycled
        // view never reports the folder it showed before.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnItemClickListener has been called. When a listener is
                // set, the list is redrawn before the callback receives the folder name and its
                // images.
                if (onItemClickListener != null){
                    notifyDataSetChanged();
                    onItemClickListener.onItemClick(folder.getName(),folder.getImages());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(String folderName,List<LocalMedia> images);
    }

    /**
     * Holds the row view and the three child views found by id in rv_album_item, so binding does
     * not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView firstImage;
        TextView folderName,imageNum;
        View contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView;
            firstImage = itemView.findViewById(R.id.ivFolder);
            folderName = itemView.findViewById(R.id.tvFolderName);
            imageNum = itemView.findViewById(R.id.tvImageCount);
        }
    }
}
