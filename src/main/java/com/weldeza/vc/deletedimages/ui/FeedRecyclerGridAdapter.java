/*
 * Shows a list of GridItemModel photos as image tiles and toggles a tile's selection when it is
 * tapped. onBindViewHolder loads each picture with Glide and dims selected tiles. The click
 * listener flips the model's flag, restyles the tile, collects every selected item in list order
 * and reports them to an optional OnDataChangeListener. The adapter keeps the caller's list
 * without copying it, so flag changes are visible to the caller. The gridItemModel field is
 * overwritten by both binding and clicks. Private helpers delete, copy or re-path media files on
 * external storage.
 */
package com.weldeza.vc.deletedimages.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vc.munib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.weldeza.vc.deletedimages.model.GridItemModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class FeedRecyclerGridAdapter extends RecyclerView.Adapter<FeedRecyclerGridAdapter.FeedItemViewHolder> {

    private static final String TAG = FeedRecyclerGridAdapter.class.getSimpleName();
    private ArrayList<GridItemModel> mListOfPhotos;
    private Context mContext;
    private OnDataChangeListener mOnDataChangeListener;
    /**
     * Scratch reference to the item most recently bound or clicked, so its value only holds within
     * a single call.
     */
    private GridItemModel gridItemModel;

    FeedRecyclerGridAdapter(Context context, ArrayList<GridItemModel> feedItemModelList) {
        mContext = context;
        mListOfPhotos = feedItemModelList;
    }

    @Override
    public FeedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_grid_feed, parent, false);
        return new FeedItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FeedItemViewHolder holder, int position) {

        // RecyclerView only binds positions below getItemCount, so this index stays in range.
        gridItemModel = mListOfPhotos.get(position);

        RequestOptions requestOptions = new RequestOptions();
        // RESOURCE caches the decoded, center-cropped result on disk, so reloading a tile skips
        // the crop.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestOptions.centerCrop();

        Glide.with(mContext)
                .load(gridItemModel.getPictureUrl())
                .apply(requestOptions)
                .into(holder.mIvImage);

        // The flag must be non-null because the if unboxes it. Alpha 100 of 255 draws a selected
        // tile at about 39% opacity. Both branches are needed because a recycled holder keeps the
        // previous item's styling.
        if (gridItemModel.isSelected()) {
            holder.mIvImage.setSelected(true);
            holder.mIvImage.setImageAlpha(100);
        } else {
            holder.mIvImage.setSelected(false);
            holder.mIvImage.setImageAlpha(255);
        }
    }

    @Override
    public int getItemCount() {
        return mListOfPhotos.size();
    }

    class FeedItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvImage;

        private ConstraintLayout mClBackground;

        private LinearLayout mLlActionButtons;

        FeedItemViewHolder(View itemView) {
            super(itemView);

            mIvImage = itemView.findViewById(R.id.iv_grid_item_image);
            mLlActionButtons = itemView.findViewById(R.id.ll_action_menu);
            mClBackground = itemView.findViewById(R.id.cl_background);

            // The listener is set once per holder and reads the position at click time, so a
            // recycled holder acts on the item it currently shows.
            mIvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gridItemModel = mListOfPhotos.get(getAdapterPosition());
                    if(gridItemModel.isSelected()){
                        gridItemModel.setSelected(false);
                        mIvImage.setSelected(false);
                        mIvImage.setImageAlpha(255);
                    }else{
                        gridItemModel.setSelected(true);
                        mIvImage.setSelected(true);
                        mIvImage.setImageAlpha(100);
                    }

                    // The list is rebuilt by scanning every item, so it follows list order rather
                    // than click order. With items 0 and 2 selected and a tap on 3, it holds 0, 2,
                    // 3.
                    List<GridItemModel> selectedItemsList = new ArrayList<>();

                    for(int i = 0; i < mListOfPhotos.size(); i++){
                        if(mListOfPhotos.get(i).isSelected()){
                            selectedItemsList.add(mListOfPhotos.get(i));
                        }
                    }
                    //Making a callback for data changes.
                    if (mOnDataChangeListener != null) {
                        // The listener gets the selected items, the tapped item's URL, the
                        // adapter's own list and the tapped position.
                        mOnDataChangeListener.onDataChanged(selectedItemsList, gridItemModel.getPictureUrl(), mListOfPhotos, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The file is removed only if it exists, and the result of delete is ignored.
     */
    private void deleteImage(String path){
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Removes the media-store rows whose DATA column equals path, then drops the list entry and
     * updates the grid.
     */
    private void deletePhoto(String path, int position){
        ContentResolver contentResolver = mContext.getContentResolver();
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[] {path});

        // The entry is removed before notifying so that the item count already matches.
        mListOfPhotos.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mListOfPhotos.size());
    }

    /**
     * Sets the DATA column of matching media rows to a fixed folder path. Only the provider row
     * changes here, and no file bytes move.
     */
    private void movePhoto(String receivedPicture){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, Environment.getExternalStorageDirectory() + "/mvrecoverphotos/restoredPhotos");
        mContext.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media.DATA + "=?", new String[] {String.valueOf(receivedPicture)});
    }

    /**
     * Copies the file into a folder on external storage. The source file stays in place.
     */
    private void moveFile(String receivedPicture){
        try {

            File mFolder = new File(Environment.getExternalStorageDirectory() + "/MvRecoverPhotos");
            // mkdirs also returns false when the folder already exists, so its result is ignored.
            mFolder.mkdirs();

            File inFile = new File(receivedPicture);
            // The copy keeps the source's name, so an existing file of that name is overwritten.
            File outFile = new File(mFolder + File.separator + inFile.getName());

            FileInputStream instream  = new FileInputStream(inFile);
            FileOutputStream outstream = new FileOutputStream(outFile);

            byte[] mBuffer = new byte[1024];
            int size;

            // read returns -1 at end of stream. A 2500-byte file is written as 1024, 1024 and 452
            // bytes.
            while ( (size = instream.read(mBuffer)) > 0) {
                outstream.write(mBuffer, 0, size);
            }

            instream.close();
            outstream.close();

            // Asks the media scanner to index the new copy so that gallery queries can find it.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE ,Uri.fromFile(outFile)));

        } catch (IOException e) {
            // On IOException the trace is printed and the method returns.
            e.printStackTrace();
        }
    }

    //Interface to return selected state item back to ui.
    public interface OnDataChangeListener {
        void onDataChanged(List<GridItemModel> selectedItems, String url, ArrayList<GridItemModel> items, int position);
    }

    /**
     * Passing null clears the listener, and later clicks then skip the callback.
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }
}
