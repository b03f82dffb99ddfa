package com.soldalix.flowershop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.soldalix.flowershop.util.Bimp;

/**
 * Preview of one picked picture (Bimp.bmp at the "ID" extra's index), with delete. A delete removes the same index
 * from Bimp.bmp and Bimp.drr and lowers Bimp.max, so StoreDetailsActivity's decode loop stays in step.
 */
public class PhotoActivity extends BaseActivity {
    private ImageView image;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        position = getIntent().getIntExtra("ID", 0);
        image = (ImageView) findViewById(R.id.photo_image);
        image.setImageBitmap(Bimp.bmp.get(position));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bimp.bmp.remove(position);
                Bimp.drr.remove(position);
                Bimp.max -= 1;
                // Shows the picture that took the deleted one's place, or the one before it; none left ends the preview.
                if (Bimp.bmp.isEmpty()) {
                    finish();
                    return;
                }
                if (position == Bimp.bmp.size()) {
                    position -= 1;
                }
                image.setImageBitmap(Bimp.bmp.get(position));
            }
        });
    }
}
