/*
 * A RecyclerView adapter that shows local pictures as thumbnails and keeps its own list of chosen
 * ones. It maps positions to images by shifting past the camera tile. Each tap goes either to the
 * selection toggle or to the listener, and every selection change is reported through onChange
 * with the adapter's live list. bindSelectImages passes in pictures chosen earlier, and they are
 * matched to grid items by path. Until a listener is set, camera taps and picture taps that are
 * not toggles do nothing.
 */
package com.veldavio.common.imageviewselect.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldavio.common.R;
import com.veldavio.common.imageviewselect.model.LocalMedia;
import com.veldavio.common.imageviewselect.utils.DraweeUtils;
import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid, with a camera tile first when showCamera is set. In multiple mode a picture
 * is selected by its check mark (or by the whole tile when preview is off), up to maxSelectNum;
 * in single mode a tap goes to onPictureClick.
 */
public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private Context context;
    private int maxSelectNum;
    private int selectMode;
    private boolean showCamera;
    private boolean enablePreview;
    /**
     * Held by reference, because bindImages does not copy the list, so later changes to the
     * caller's list show after the next notify.
     */
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * The adapter's own copy, and the only list that changeCheckboxState edits.
     */
    private List<LocalMedia> selectImages = new ArrayList<>();
    private OnImageSelectChangedListener imageSelectChangedListener;

    public ImageListAdapter(Context context, int maxSelectNum, int mode, boolean showCamera, boolean enablePreview) {
        this.context = context;
        this.maxSelectNum = maxSelectNum;
        this.selectMode = mode;
        this.showCamera = showCamera;
        this.enablePreview = enablePreview;
    }

    public void bindImages(List<LocalMedia> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void bindSelectImages(List<LocalMedia> images) {
        // Copied so that toggling here never alters the caller's list.
        this.selectImages = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    public List<LocalMedia> getSelectedImages() {
        // Returns the live list, not a copy, so it changes with every toggle.
        return selectImages;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    @Override
    public int getItemViewType(int position) {
        // With the camera on, position 0 is always the camera tile and pictures start at 1.
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the camera tile: 5 images give 6 items.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_camera, parent, false);
            // RecyclerView.ViewHolder is abstract, so the camera tile gets an empty anonymous
            // subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // Listeners are set on every bind because holders are recycled and must point at the
            // current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageSelectChangedListener != null) {
                        imageSelectChangedListener.onTakePhoto();
                    }
                }
            });
            return;
        }
        final ViewHolder contentHolder = (ViewHolder) holder;
        // Undoes the camera shift: adapter position 3 with the camera on is images[2]. This index,
        // not the adapter position, goes to onPictureClick.
        final int index = showCamera ? position - 1 : position;
        final LocalMedia image = images.get(index);
        DraweeUtils.showThumb(Uri.parse("file://" + image.getPath()), contentHolder.picture, 150, 150);
        contentHolder.check.setVisibility(selectMode == ImageSelectorActivity.MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        // Shown checked when a selected entry has the same path.
        contentHolder.check.setSelected(findSelected(image) != null);
        contentHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckboxState(contentHolder, image);
            }
        });
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multiple mode without preview, a tap on the tile toggles the picture. In
                // single mode, or in multiple mode with preview, the tap goes to the listener.
                if (selectMode == ImageSelectorActivity.MODE_MULTIPLE && !enablePreview) {
                    changeCheckboxState(contentHolder, image);
                } else if (imageSelectChangedListener != null) {
                    imageSelectChangedListener.onPictureClick(image, index);
                }
            }
        });
    }

    private void changeCheckboxState(ViewHolder holder, LocalMedia image) {
        // Looks the picture up by path, so the removed entry is the one stored in selectImages,
        // which may be a different object from image.
        LocalMedia selected = findSelected(image);
        if (selected != null) {
            selectImages.remove(selected);
        } else if (selectImages.size() >= maxSelectNum) {
            Toast.makeText(context, "你最多可以选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectImages.add(image);
        }
        // selected == null means image was just added, so the mark turns on; otherwise it was just
        // removed and the mark turns off.
        holder.check.setSelected(selected == null);
        if (imageSelectChangedListener != null) {
            // The listener receives the live list itself, not a snapshot.
            imageSelectChangedListener.onChange(selectImages);
        }
    }

    // Preselected pictures come as new LocalMedia objects, so they are matched by path.
    private LocalMedia findSelected(LocalMedia image) {
        // Linear scan, so each bind and each toggle costs one pass over the selection.
        for (LocalMedia media : selectImages) {
            if (media.getPath().equals(image.getPath())) {
                return media;
            }
        }
        return null;
    }

    public void setOnImageSelectChangedListener(OnImageSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
    }

    public interface OnImageSelectChangedListener {
        void onChange(List<LocalMedia> selectImages);

        void onTakePhoto();

        void onPictureClick(LocalMedia media, int position);
    }

    /**
     * Holds the thumbnail and check mark views, found once per inflated item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView picture;
        ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.ivPicture);
            check = itemView.findViewById(R.id.ivCheck);
        }
    }
}
