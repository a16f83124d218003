/*
 * Shows the entries of one DesignStore section as a tappable list, with a toolbar of add, delete,
 * lock and share handles. buildFileList turns each stored key/value pair into a FileEntryItem, and
 * the locked flag decides what a tap on a row does. shareFile hands a file to other apps through a
 * FileProvider content URI with read permission. That grant is revoked on the next share or when
 * the panel leaves its parent.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.EditText;

import com.selvitro.tat.touchembroideryfree.DesignStore;
import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.DoneButton;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;

import java.io.File;
import java.util.List;

public class SavedFilesPanel extends TransformScene {
    /**
     * The URI currently shared out; it is null when no read grant is outstanding.
     */
    Uri sharedUri;
    final String fileKey;
    /**
     * FileEntryItem reads this on each tap, and the toolbar's lock icon is chosen from it when the
     * layout is built.
     */
    boolean locked = false;
    final SceneView view2;
    final PathParser.PathHost target;

    public SavedFilesPanel(SceneView view, PathParser.PathHost host, String key) {
        super(view);

        view2 = view;
        target = host;
        fileKey = key;
    }

    /**
     * Takes back the read grant for the last shared URI from every app, then forgets the URI, so a
     * second call does nothing.
     */
    private void clearSharedUri() {
        if (sharedUri != null) {
            TouchEmbroidery texview = (TouchEmbroidery) view2.getActivity();
            if (texview != null) {
                texview.revokeUriPermission(sharedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            sharedUri = null;
        }
    }

    final SceneNode buildFileList() {
        if (getView().getActivity() instanceof TouchEmbroidery) {
            DesignStore db = ((TouchEmbroidery) getView().getActivity()).storage;
            int count = db.getCount(fileKey);
            // An empty section is reset and counted again; if it is still empty, the list has no
            // rows.
            if (count == 0) {
                db.resetSection(fileKey);
                count = db.getCount(fileKey);
            }
            SceneNode files = new SceneNode(view2,
                    0,
                    0,
                    view2.floatFractionOfWidth(1.0f),
                    view2.floatFractionOfHeight(1.0f));
            files.setLayoutFlags(128);

            for (int i = 0; i < count; ++i) {
                String value = db.getValueAt(fileKey, i);
                String key = db.getKeyAt(fileKey, i);

                FileEntryItem item = new FileEntryItem(this, view2, key + ": " + value, value, key, i);
                files.addChild(item);
            }
            return files;
        }
        return null;
    }

    /**
     * Returns a file with the given name in a "cache" subfolder of the app's cache directory,
     * creating the folder if it is absent. When the folder already exists, each plain file inside
     * is marked for deletion when the VM exits; subfolders are left alone.
     */
    File getCacheFile(String name) {
        File cache = new File(view2.getActivity().getCacheDir(), "cache");
        if (!cache.exists()) {
            cache.mkdir();
            cache = new File(view2.getActivity().getCacheDir(), "cache");
        }
        else {
            for (File file : cache.listFiles())
            {
                if (!file.isDirectory()) {
                    file.deleteOnExit();
                }
            }
        }
        return new File(cache, name);
    }

    void shareFile(File file, String mimetype) {
        TouchEmbroidery activity = (TouchEmbroidery) view2.getActivity();
        // Clearing first keeps at most one grant outstanding; a null file only clears.
        clearSharedUri();
        if (file == null) {
            return;
        }

        // The file must lie under a path configured for this FileProvider authority, or
        // getUriForFile throws.
        sharedUri = FileProvider.getUriForFile(activity, "com.selvitro.tat.touchembroideryfree.fileprovider", file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setDataAndType(sharedUri, mimetype);
        intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resInfoList = activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Each app that can handle ACTION_SEND gets an explicit read grant, so whichever one the
        // chooser launches can open the URI.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, sharedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.msg_send_to)));
    }

    /**
     * Opens the entry dialog and fills the name and command fields only from non-null arguments.
     * Its enter button gets a SaveClickListener holding the row location and both fields.
     */
    void showEditDialog(String value, String key, int loccation) {
        Dialog dialog = getSceneView().showDialog(R.layout.dialog_database_program);
        EditText text = (EditText) dialog.findViewById(R.id.entryName);
        if (value != null) {
            text.setText(value);
        }
        EditText command = (EditText) dialog.findViewById(R.id.entryCommand);
        if (key != null) {
            command.setText(key);
        }
        Button button = (Button) dialog.findViewById(R.id.textEnter);
        button.setOnClickListener(new SaveClickListener(this, loccation, text, command));
    }

    @Override
    public void layoutChildren(SceneNode node, SceneNode pairNode) {
        SceneView sview = node.getView();
        node.addChild(new DoneButton(sview,
                sview.floatFractionOfWidth(0.90f),
                toViewScale(1.0f)));

        SceneNode box = new SmallButton(sview,
                sview.floatFractionOfWidth(0.5f),
                sview.toPixels(1.0f));

        box.addChild(new ResetHandle(this, sview, R.drawable.ic_add_circle_outline));
        box.addChild(new StitchDecrementHandle(this, sview, R.drawable.ic_delete));
        box.addChild(new LockToggleHandle(this, sview,
                locked ? R.drawable.ic_lock_open : R.drawable.ic_lock_outline));
        box.addChild(new SaveFileHandle(this, sview, R.drawable.ic_share));

        node.addChild(box);

        pairNode.addChild(buildFileList());
        sview.resetMatrix();
    }

    @Override
    public void onParentCleared(SceneNode node) {
        clearSharedUri();
    }
}
