package com.selvitro.tat.touchembroideryfree.embroideryview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import b.a.a.G;
import b.a.a.y;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.codec.StrokeRenderer;
import com.selvitro.tat.touchembroideryfree.settings.ActionSettingItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File row of the file browser. Embroidery files show their stitches as a 250-pixel thumbnail,
 * other files a file icon. Selecting the row loads the file.
 */
class EmbroideryFileItem extends ActionSettingItem {

    final EmbroideryFileListFragment owner;
    final File file;
    private Bitmap thumbnail;

    EmbroideryFileItem(EmbroideryFileListFragment owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onSelected() {
        ((TouchEmbroidery) owner.getActivity()).onFileSelected(file);
    }

    @Override
    public Drawable getIcon() {
        // Read on the first bind only; a file that cannot be read keeps the file icon.
        if (thumbnail == null) {
            G.b_2 reader = G.b(file.getName());
            if (reader != null) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    y pattern = new y();
                    try {
                        reader.a(pattern, fis);
                    } finally {
                        fis.close();
                    }
                    thumbnail = new StrokeRenderer(pattern).renderBitmap(250);
                } catch (IOException e) {
                }
            }
        }
        if (thumbnail != null) {
            return new BitmapDrawable(owner.getResources(), thumbnail);
        }
        return ContextCompat.getDrawable(owner.getActivity(), R.drawable.ic_file);
    }

    @Override
    public int getTitleRes() {
        return -1;
    }

    @Override
    public String toString() {
        return file.getName();
    }
}
