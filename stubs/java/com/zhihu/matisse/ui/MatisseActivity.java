// Stand-in for the Matisse image picker (not served): the screen listing the device's images to tick.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> ticked = new ArrayList<>();
    private SelectionCreator spec;
    private Button confirmButton;
    private int rowHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionCreator.current;
        if (spec == null) {
            finish();
            return;
        }
        rowHeight = (int) (72 * getResources().getDisplayMetrics().density);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setAdapter(new ImageAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        confirmButton = new Button(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateConfirmButton();
    }

    private void loadImages() {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = getContentResolver().query(base, columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null && MimeType.contains(spec.mimeTypes, cursor.getString(2)) && new File(path).isFile()) {
                    uris.add(ContentUris.withAppendedId(base, cursor.getLong(0)));
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(int position) {
        if (ticked.remove(Integer.valueOf(position))) {
            updateConfirmButton();
            return;
        }
        if (ticked.size() >= spec.maxSelectable) {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        ticked.add(position);
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        confirmButton.setText("确定(" + ticked.size() + "/" + spec.maxSelectable + ")");
        confirmButton.setEnabled(!ticked.isEmpty());
    }

    private void confirm() {
        ArrayList<Uri> selectedUris = new ArrayList<>();
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (int position : ticked) {
            selectedUris.add(uris.get(position));
            selectedPaths.add(paths.get(position));
        }
        SelectionCreator.current = null;
        // The listener is called only once here, on confirm; Matisse calls it each time the ticked
        // selection changes.
        if (spec.onSelectedListener != null) {
            spec.onSelectedListener.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(selectedUris, selectedPaths);
        }
        // The result carries no intent in this stub, unlike Matisse, which puts the picked uris
        // and paths into the result intent as extras.
        setResult(RESULT_OK);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(MatisseActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setMinimumHeight(rowHeight);
                int thumb = (int) (rowHeight * spec.thumbnailScale);
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(image, new LinearLayout.LayoutParams(thumb, thumb));
                CheckBox box = new CheckBox(MatisseActivity.this);
                box.setClickable(false);
                box.setFocusable(false);
                row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            spec.imageEngine.loadThumbnail((ImageView) row.getChildAt(0), paths.get(position), (int) (rowHeight * spec.thumbnailScale));
            CheckBox box = (CheckBox) row.getChildAt(1);
            box.setText(new File(paths.get(position)).getName());
            box.setChecked(ticked.contains(position));
            return row;
        }
    }
}
