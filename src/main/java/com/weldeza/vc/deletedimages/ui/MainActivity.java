/*
 * Shows the device's images as a selectable grid and keeps the number of selected images in the
 * activity title. On a fresh start, onCreate builds the list by querying the media store for file
 * paths. After recreation it takes the list back from the saved bundle, which onSaveInstanceState
 * fills with the same list the adapter was given. The title is set once from the list's selected
 * flags, then again each time the adapter reports a change.
 */
package com.weldeza.vc.deletedimages.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.vc.munib.R;
import com.weldeza.vc.deletedimages.model.GridItemModel;
import com.weldeza.vc.deletedimages.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    private static final String KEY_ITEMS = "items";
    private ArrayList<GridItemModel> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is non-null only on recreation, so the media store is queried once
        // per fresh start.
        mItems = savedInstanceState == null ? queryPhotos() : savedInstanceState.getParcelableArrayList(KEY_ITEMS);

        int selectedCount = 0;
        for (GridItemModel item : mItems) {
            if (item.isSelected()) {
                selectedCount++;
            }
        }
        showSelectedCount(selectedCount);

        FeedRecyclerGridAdapter adapter = new FeedRecyclerGridAdapter(this, mItems);
        adapter.setOnDataChangeListener(new FeedRecyclerGridAdapter.OnDataChangeListener() {
            @Override
            public void onDataChanged(List<GridItemModel> selectedItems, String url, ArrayList<GridItemModel> items, int position) {
                // Only the size of the reported selection is used; the other callback arguments
                // are ignored.
                showSelectedCount(selectedItems.size());
            }
        });

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, AppConstants.GRID_COLUMNS_NUM));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_ITEMS, mItems);
    }

    private ArrayList<GridItemModel> queryPhotos() {
        ArrayList<GridItemModel> items = new ArrayList<>();
        // The projection holds just the DATA column, which is why index 0 is read below.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Every item starts unselected; a null cursor leaves the list empty.
                items.add(new GridItemModel(cursor.getString(0), false));
            }
            cursor.close();
        }
        return items;
    }

    private void showSelectedCount(int count) {
        setTitle(getString(R.string.selected_count, count));
    }
}
