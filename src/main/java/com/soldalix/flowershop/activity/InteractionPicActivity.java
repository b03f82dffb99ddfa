/*
 * Reads the device's images once in onCreate and shows them through PicAdapter. imageList holds
 * each ImageItem and its isSelected flag, and selectedCount counts the ticked items. Bimp.drr is
 * shared across screens and already holds earlier picks, so the limit check adds its size to
 * selectedCount. Nothing goes into Bimp.drr until 完成 is tapped.
 */
package com.soldalix.flowershop.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalix.flowershop.util.Bimp;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.ImageItem;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Picture picker for an order's check pictures: the device's images in a grid, several may be chosen. 完成 appends
 * the chosen paths to Bimp.drr, at most 9 in all; StoreDetailsActivity.onRestart then decodes them. 取消 returns
 * without adding any.
 */
public class InteractionPicActivity extends BaseActivity {
    @BindView(R.id.gridview)
    GridView gridView;
    @BindView(R.id.cancelBtn)
    TextView cancelBtn;

    private List<ImageItem> imageList = new ArrayList<>();
    /**
     * Always equals the number of items in imageList whose isSelected is true.
     */
    private int selectedCount = 0;
    private PicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_pic);
        // Runs on the main thread before the adapter is attached, so the grid opens with the full
        // list.
        loadImages();
        adapter = new PicAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = imageList.get(position);
                // Only a new pick is checked against the limit; unticking is always allowed. For
                // example, with 6 paths already in Bimp.drr and 3 ticked here, 6 + 3 = 9 blocks a
                // fourth tick.
                if (!item.isSelected && Bimp.drr.size() + selectedCount >= 9) {
                    ToastUtils.myToast(InteractionPicActivity.this, "最多选择9张图片");
                    return;
                }
                item.isSelected = !item.isSelected;
                // Adds or removes one so the count stays in step with the flag that was just
                // flipped.
                selectedCount += item.isSelected ? 1 : -1;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.interaction_pic_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are appended in grid order, newest first, not in the order they were
                // tapped.
                for (ImageItem item : imageList) {
                    if (item.isSelected) {
                        Bimp.drr.add(item.imagePath);
                    }
                }
                finish();
            }
        });
    }

    // The device's images, newest first. The query gives no cursor when there is no media store to ask.
    private void loadImages() {
        // The projection order sets the column indexes read below: 0 is the id and 1 is the file
        // path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        // Every image row becomes one item, and none starts selected.
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(0);
            item.imagePath = cursor.getString(1);
            imageList.add(item);
        }
        cursor.close();
    }

    @OnClick(R.id.cancelBtn)
    void toPrePage() {
        finish();
    }

    /**
     * Reads imageList live, so getCount and getView reflect the isSelected flags at each refresh.
     */
    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_interaction_pic, parent, false);
            }
            ImageItem item = imageList.get(position);
            x.image().bind((ImageView) convertView.findViewById(R.id.interaction_pic_image), item.imagePath);
            // The mark is set both ways because a recycled cell may still show the previous item's
            // state.
            convertView.findViewById(R.id.interaction_pic_check).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
