/*
 * Lists every image path from the media store, newest first, in a three-column grid, and lets the
 * user pick some of them up to a limit. onCreate fills images once; toggle and onDoneClick both
 * read that list. selectedCount is kept in step with the isSelected flags so the limit check needs
 * no rescan. The result stays RESULT_CANCELED unless Done is pressed.
 */
package me.garvator.glassnotes.util.media;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.darsh.multipleimageselect.helpers.Constants;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Utils;

/**
 * Grid of the device's images. Taps select up to "limit" of them; Done returns the selected ones
 * under "images" with RESULT_OK.
 */
public class ImageSelectActivity extends BaseActivity {

    private final ArrayList<Image> images = new ArrayList<>();
    private CustomImageSelectAdapter adapter;
    private Button doneBt;
    private int limit;
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        setTitle("Select images");
        // Set before anything else so that leaving by Back reports a cancel.
        setResult(RESULT_CANCELED);
        // A limit of 0 or below means no cap; see toggle.
        limit = getIntent().getIntExtra("limit", Constants.limit);

        // Newest first; DATA is the image's file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and then the empty-state text shows.
        if (cursor != null) {
            while (cursor.moveToNext())
                images.add(new Image(cursor.getString(0), false));
            cursor.close();
        }
        findViewById(R.id.ais_empty_textview).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

        GridView gridView = findViewById(R.id.ais_grid_view);
        // Three square columns across the screen, less the spacing between them.
        int size = (getResources().getDisplayMetrics().widthPixels - 2 * Utils.dpToPx(this, 2)) / 3;
        gridView.setColumnWidth(size);
        adapter = new CustomImageSelectAdapter(this, images);
        adapter.setLayoutParams(size);
        gridView.setAdapter(adapter);
        // Grid positions index images directly because the adapter was built on that same list.
        gridView.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));

        doneBt = findViewById(R.id.ais_done_button);
        doneBt.setOnClickListener(v -> onDoneClick());
    }

    private void toggle(Image image) {
        // Deselecting is always allowed. For example, with limit 1 and one image already picked,
        // tapping a second image only shows the toast.
        if (!image.isSelected && limit > 0 && selectedCount >= limit) {
            Toast.makeText(this, "You can select up to " + limit + (limit == 1 ? " image" : " images"), Toast.LENGTH_SHORT).show();
            return;
        }
        image.isSelected = !image.isSelected;
        selectedCount += image.isSelected ? 1 : -1;
        // Done is enabled only while at least one image is selected.
        doneBt.setEnabled(selectedCount > 0);
        // Redraws the tiles so the flipped selection shows.
        adapter.notifyDataSetChanged();
    }

    void onDoneClick() {
        ArrayList<Image> selected = new ArrayList<>();
        for (Image image : images)
            if (image.isSelected)
                selected.add(image);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("images", selected);
        setResult(RESULT_OK, intent);
        finish();
    }
}
