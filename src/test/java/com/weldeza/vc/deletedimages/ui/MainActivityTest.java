/*
 * Runs MainActivity under Robolectric against a fake media store. open writes solid-coloured PNG
 * files, puts their paths into PhotoProvider's cursor and drives the activity through setup. The
 * tests then find the RecyclerView through the content view. They check the grid's size and column
 * count, the colours shown, the selection state, alpha and title after clicks, and that the
 * selection survives recreation. Native graphics mode lets the saved PNGs decode into real pixels.
 */
package com.weldeza.vc.deletedimages.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vc.munib.R;
import com.bumptech.glide.Glide;
import com.weldeza.vc.deletedimages.utils.AppConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * open indexes this array by photo number, so at most three photos can be opened.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The host's media store: Robolectric has none. */
    public static class PhotoProvider extends ContentProvider {
        /**
         * The field is left non-final so tests can add rows to it or replace it with null. query
         * returns this same cursor whatever the URI or arguments.
         */
        MatrixCursor photos = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return photos; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, and tearing it down after each test stops one
        // test's image-loading state from reaching the next.
        Glide.tearDown();
    }

    private ActivityController<MainActivity> open(int photoCount) throws Exception {
        // "media" is the MediaStore authority, so the activity's query on the external images URI
        // reaches this provider.
        PhotoProvider provider = Robolectric.setupContentProvider(PhotoProvider.class, "media");
        for (int i = 0; i < photoCount; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOURS[i]);
            File file = folder.newFile("photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            provider.photos.addRow(new Object[] {file.getPath()});
        }
        // setup takes the activity through creation to a resumed, visible state, so the grid is
        // laid out before any test inspects it.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static RecyclerView grid(MainActivity activity) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ImageView image(MainActivity activity, int position) {
        // Holder lookup needs the position to be laid out; with two or three photos every position
        // is.
        return grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_grid_item_image);
    }

    @Test
    public void opensThePhotosInAGrid() throws Exception {
        MainActivity activity = open(3).get();
        RecyclerView grid = grid(activity);

        assertEquals(3, grid.getChildCount());
        assertEquals(AppConstants.GRID_COLUMNS_NUM, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 3; i++) {
            ImageView image = image(activity, i);
            // Glide decodes off the main thread and delivers the result on it. The loop therefore
            // idles the main looper and waits, up to 500 rounds of 5 ms (about 2.5 s), until a
            // drawable appears.
            for (int wait = 0; wait < 500 && image.getDrawable() == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Each photo is a single colour, so the centre pixel must equal its COLOURS entry
            // whatever scaling was applied.
            assertEquals(COLOURS[i], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void clicksSelectAndUnselectPhotos() throws Exception {
        MainActivity activity = open(2).get();

        image(activity, 0).performClick();
        assertTrue(image(activity, 0).isSelected());
        // Selected images are drawn at alpha 100, and unselected ones at the full 255 checked
        // below.
        assertEquals(100, image(activity, 0).getImageAlpha());
        assertEquals("1 selected", activity.getTitle().toString());

        image(activity, 1).performClick();
        assertEquals("2 selected", activity.getTitle().toString());

        image(activity, 0).performClick();
        assertFalse(image(activity, 0).isSelected());
        assertEquals(255, image(activity, 0).getImageAlpha());
        assertEquals("1 selected", activity.getTitle().toString());
    }

    @Test
    public void recreatingKeepsTheSelection() throws Exception {
        ActivityController<MainActivity> controller = open(2);
        image(controller.get(), 1).performClick();

        // recreate saves the instance state and builds a new activity from it, so the selection
        // must come back through the parcelled list.
        controller.recreate();

        assertTrue(image(controller.get(), 1).isSelected());
        assertEquals(100, image(controller.get(), 1).getImageAlpha());
        assertFalse(image(controller.get(), 0).isSelected());
        assertEquals("1 selected", controller.get().getTitle().toString());
    }

    @Test
    public void opensAnEmptyGridWithoutPhotos() throws Exception {
        RecyclerView grid = grid(open(0).get());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getChildCount());

        // No media store at all: the query answers null.
        Robolectric.setupContentProvider(PhotoProvider.class, "media").photos = null;
        assertEquals(0, grid(Robolectric.buildActivity(MainActivity.class).setup().get()).getAdapter().getItemCount());
    }
}
