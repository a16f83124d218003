/*
 * Hosts the embroidery scene view and its SceneManager document, and funnels external files,
 * shared intents and app-private saves into that document. Incoming intents go to
 * handleIntentAsync, which hands them to an IntentTask on a new thread. handleIntent picks a
 * FormatRegistry.Reader, first by MIME type and then by file name, opens the URI according to its
 * scheme, and passes the resulting DesignInfo to displayDocument, which reposts itself to the UI
 * thread when called from elsewhere. Side panels are fragments added to R.id.embroideryLayout
 * under fixed tags: show methods skip when the tag already exists, and hide methods report whether
 * they closed something, so onBackPressed closes one panel per press. Permission requests are
 * routed back by request code in onRequestPermissionsResult.
 */
package com.selvitro.tat.touchembroideryfree;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;

import b.a.a.A;
import b.a.a.l;

import com.selvitro.tat.touchembroideryfree.ui.buttons.ButtonFragment;
import com.selvitro.tat.touchembroideryfree.codec.EmbroideryReader;
import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry;
import com.selvitro.tat.touchembroideryfree.codec.GzipReader;
import com.selvitro.tat.touchembroideryfree.codec.ZipEntryReader;
import com.selvitro.tat.touchembroideryfree.color.ColorSelectorFragment;
import com.selvitro.tat.touchembroideryfree.embroideryview.EmbroideryFileListFragment;
import com.selvitro.tat.touchembroideryfree.hoop.HoopSelectorFragment;
import com.selvitro.tat.touchembroideryfree.layer.LayerListFragment;
import com.selvitro.tat.touchembroideryfree.files.FileLoadFragment;
import com.selvitro.tat.touchembroideryfree.files.FilePicker;
import com.selvitro.tat.touchembroideryfree.storage.LayerPropertiesFragment;
import com.selvitro.tat.touchembroideryfree.storage.SaveFileFragment;
import com.selvitro.tat.touchembroideryfree.storage.SaveSettingsFragment;
import com.selvitro.tat.touchembroideryfree.storage.ScenePropertiesFragment;
import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.pintograph.UndoRedoWidget;
import com.selvitro.tat.touchembroideryfree.scene.PageChangeListener;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.svgparse.SvgCodec;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


public class TouchEmbroidery extends AppCompatActivity
        implements SceneManager.ManagerHolder,
        FilePicker.FileSelectListener, PageChangeListener,
        SceneView.SceneProvider,
        SceneManager.EditListener {
    /**
     * Created in onCreate from this activity and the document, so it is null before then. It is
     * committed in onPause and before the default back action, reloaded in onResume, and exposed
     * through getHistory.
     */
    private UndoManager historyManager;
    /**
     * Built in the constructor rather than in onCreate, so getManager never returns null. Edit
     * callbacks such as onIndexRemoved can arrive before the views exist.
     */
    private final SceneManager document;

    /**
     * Created in onCreate with the application context. loadTejDescriptor reads TEJ data through
     * it.
     */
    public DesignStore storage;
    /**
     * Assigned in onCreate from the layout. Most methods dereference it without a check, so they
     * must not run before onCreate.
     */
    public SceneView sceneView;
    /**
     * Stays null until initViewController builds it.
     */
    public ToolController viewController;

    /**
     * Holds the last dialog built by createDialog. dismissDialog and the back chain can only close
     * this one.
     */
    private AlertDialog dialog = null;

    public TouchEmbroidery(){
        super();
        document = new SceneManager();
        // Registering here makes this activity's EditListener callbacks receive every edit from
        // the start.
        document.addEditListener(this);
    }

    //打开文件浏览器界面
    private void openFileBrowser(){
        // The chooser result arrives in onActivityResult under request code 3. That method ignores
        // the request code and treats any OK result with data as an intent to load.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The Downloads path is turned into a Uri and paired with a wildcard type, so the chooser
        // is not limited to one MIME type.
        Uri startDir = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
        intent.setDataAndType(startDir, "*/*");
        startActivityForResult(Intent.createChooser(intent, "Open"), 3);
    }

    /**
     * Hides the layer list instead of removing it, so toggleLayerList can show the same fragment
     * again with its state. The early returns avoid committing an empty transaction when it is
     * missing or already hidden.
     */
    private void hideLayerList(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("LayerListFragment");
        if(f == null){
            return;
        }
        if(f.isHidden()){
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_right);
        transaction.hide(f);
        // commitAllowingStateLoss does not throw when called after the state has been saved, for
        // example from a background-posted callback. The cost is that the change may be lost if
        // the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Runs its setup once. When the scene already has a root widget it returns at once; otherwise
     * it builds a ToolController over the scene and the shared document, recenters it and
     * registers this activity with the scene.
     */
    final void initViewController(){
        if(sceneView.hasRootWidget()){
            return;
        }
        viewController = new ToolController(sceneView, document);
        viewController.recenter();
        sceneView.addTapListener(this);
    }

    /**
     * This empty callback and the other empty ones below are required by
     * SceneManager.EditListener. Only removal hints lead to a redraw.
     */
    @Override
    public void onIndexAdded(int index) {

    }

    @Override
    public void onNodeAdded(DesignObject entity) {

    }

    /**
     * Chooses a redraw from bit flags in the hint. If bit 0x200 is set, everything is marked dirty
     * before invalidating. If only bit 2 is set, just the already-dirty regions are invalidated.
     * If neither is set, nothing happens. Examples: 0x202 takes the first branch, 2 the second,
     * and 0x100 returns. The null checks cover edits that arrive before onCreate has found the
     * view.
     */
    @Override
    public void onIndexRemoved(int hint) {
        if((hint & 0x200) != 0){
            if(sceneView == null){
                return;
            }
            sceneView.markAllDirty();
        }else if((hint & 2) != 0){
            if(sceneView == null){
                return;
            }
        }else{
            return;
        }
        sceneView.invalidateDirty();
    }

    @Override
    public void onNodeMoved(DesignObject entity, int i) {

    }

    @Override
    public void onNodeRemoved(DesignObject entity) {

    }

    //展示文件浏览器
    private void showFileDirectory(){
        // Reads the last folder stored by onFileSelected. On first use the value is null, and it
        // is passed to newInstance as it is.
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        String path =  sp.getString("load_folder", null);
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment existing = fm.findFragmentByTag("EmbroideryFileDirectory");
        if(existing != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_top);
        transaction.add(R.id.embroideryLayout, EmbroideryFileListFragment.newInstance(path), "EmbroideryFileDirectory");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the panel without an animation because onCreate calls it at startup. The fragment works
     * on the same SceneManager instance as this activity.
     */
    private void showLayerList(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment existing = fm.findFragmentByTag("LayerListFragment");
        if(existing != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        LayerListFragment model = new LayerListFragment();
        model.setDocument(getManager());
        transaction.add(R.id.embroideryLayout, model, "LayerListFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the panel of load options. The permission handlers for codes 3 and 4 look this
     * fragment up by the tag "Load".
     */
    private void showLoadOptions(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment existing = fm.findFragmentByTag("Load");
        if(existing != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_top);
        transaction.add(R.id.embroideryLayout, new FileLoadFragment(), "Load");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the save panel. Permission code 2 results are forwarded to it by its tag
     * "TE-SaveFragment".
     */
    private void showSaveFragment() {
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment existing = fm.findFragmentByTag("TE-SaveFragment");
        if(existing != null){
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_top);
        transaction.add(R.id.embroideryLayout, new SaveSettingsFragment(), "TE-SaveFragment");
        transaction.commitAllowingStateLoss();
    }


    /**
     * Only the FileDescriptor overload does any work, and it loads through storage rather than
     * into the given DesignInfo. The stream overload and close are empty, so reading a TEJ over
     * http leaves the returned DesignInfo as created.
     */
    class TejDescriptorLoader implements FormatRegistry.Reader {

        @Override
        public void read(DesignInfo document, FileDescriptor descriptor) {
            loadTejDescriptor(descriptor);
        }

        @Override
        public void read(DesignInfo document, InputStream stream) {

        }

        @Override
        public void close() {

        }
    }

    /**
     * Request code 2 is only a label here, because onActivityResult handles every request code the
     * same way.
     */
    private void openSvgChooser(){
        Intent intent0 = new Intent(Intent.ACTION_GET_CONTENT);
        intent0.setType("image/svg+xml");
        startActivityForResult(Intent.createChooser(intent0, "Choose a .svg"), 2);
    }

    /**
     * Returns true only when a hoop panel was present and removed. onBackPressed relies on this to
     * stop after closing one panel.
     */
    private boolean hideHoopSelect(){
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("HoopSelectFragment");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_top);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    /**
     * Halves both dimensions together until both fit, doubling the factor each time, so the result
     * is always a power of two. Example: 5000x3000 against 2048 gives 2500x1500 (2), then 1250x750
     * (4), so it returns 4. A size that already fits, or non-positive dimensions from a failed
     * bounds decode, skip the loop and give 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        int height = options.outHeight;
        int width = options.outWidth;
        int size = 1;
        while(height > reqHeight || width > reqWidth){
            height /= 2;
            width /= 2;
            size *= 2;
        }
        return size;
    }

    /**
     * Returns null only when opening or closing the file throws. Read errors inside the reader are
     * already caught by readStream, which then returns a DesignInfo. loadFile checks for the null.
     */
    private DesignInfo readFile(FormatRegistry.Reader reader, File file){
        DesignInfo document = null;
        try {
            FileInputStream fs = new FileInputStream(file);
            document = readStream(reader, fs);
            fs.close();
        } catch (IOException e) {
            sceneView.showToast(e.getMessage(), 14);
        }
        return document;
    }

    /**
     * Never returns null. On OutOfMemoryError or IOException it shows a toast and still returns
     * the DesignInfo, which may be empty or partly filled; displayDocument skips it if it is
     * empty. Catching the error keeps an oversized file from crashing the activity.
     */
    private DesignInfo readDescriptor(FormatRegistry.Reader reader, FileDescriptor descriptor){
        DesignInfo document = new DesignInfo();
        try {
            reader.read(document, descriptor);
        } catch (OutOfMemoryError oom){
            sceneView.showLongToastResource(R.string.msg_error_uri_memory);
        } catch (IOException e) {
            sceneView.showLongToastResource(R.string.msg_error_uri_not_read);
        }
        return document;
    }

    /**
     * Works like readDescriptor but for streams, such as a file stream or an http response. It
     * shows the same toasts and also never returns null.
     */
    private DesignInfo readStream(FormatRegistry.Reader reader, InputStream stream){
        DesignInfo document = new DesignInfo();

        try {
            reader.read(document, stream);
        } catch(OutOfMemoryError oom){
            sceneView.showLongToastResource(R.string.msg_error_uri_memory);
        } catch (IOException e) {
            sceneView.showLongToastResource(R.string.msg_error_uri_not_read);
        }
        return document;
    }

    private String getFileName(Uri uri) {
        String result = null;

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.getCount() != 0) {
                    int nameColumnIndex = cursor.getColumnIndex(
                            OpenableColumns.DISPLAY_NAME);
                    if (cursor.moveToFirst())
                        result = cursor.getString(nameColumnIndex);
                }
                cursor.close();
            } catch (NullPointerException ignored) {
            }

        }
        else {
            result = uri.getPath();
        }

        return result;
    }

    void showBitmap(final Bitmap bm){
        // Scene attributes are only touched on the main thread. A caller on a worker thread, such
        // as a reader, gets its bitmap reposted through BitmapTask.
        if(Looper.getMainLooper().equals(Looper.myLooper())){
            sceneView.putAttribute("BITMAP", bm);
            sceneView.resetAndRedraw();
        } else{
            runOnUiThread(new BitmapTask(this, bm));
        }
    }

    /**
     * An empty document returns at once, so a failed read leaves the current scene unchanged.
     */
    void displayDocument(DesignInfo doc){
        if(doc.isEmpty()){
            return;
        }
        if(Looper.getMainLooper().equals(Looper.myLooper())){
            SceneManager manager = getManager();
            // The replacement runs between updateAfterChange and refreshAfterRemove with the same
            // value, 768, as restoreBackupFile does; keep both ends paired if the value changes.
            // In between, the old content is reset, the new view installed and a move notified at
            // index 0.
            manager.updateAfterChange(768);
            manager.reset();
            manager.setView(doc);
            manager.notifyMoved(doc, 0);
            manager.refreshAfterRemove(768);
            // Focus bounds are taken from the new design before the redraw, so the view frames
            // what was just loaded.
            RectF bounds = doc.getBounds(null);
            sceneView.setFocusBounds(bounds);
            sceneView.resetAndRedraw();
        }else {
            // Callers on a background thread get the same steps reposted to the UI thread through
            // DesignTask.
            runOnUiThread(new DesignTask(this, doc));
        }
    }

    /**
     * An OutOfMemoryError while loading is reported with the image-too-large message instead of
     * crashing.
     */
    private void loadTejDescriptor(FileDescriptor fd){
        try {
            storage.load(fd);
        } catch(OutOfMemoryError oom){
            sceneView.showLongToastResource(R.string.msg_error_image_too_large);
        }
    }

    /**
     * Decodes in two passes. The first pass only reads the dimensions, so the sample size can cap
     * the real decode at 2048 per side. Example: 4096x3072 gives a factor of 2 and a bitmap of
     * 2048x1536. A null or recycled result means the data could not be decoded.
     */
    private void loadBitmapDescriptor(FileDescriptor fd) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            options.inSampleSize = calculateSampleSize(options, 2048, 2048);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
            if(bm == null || bm.isRecycled()){
                sceneView.showLongToastResource(R.string.msg_error_no_image_at_path);
                return;
            }
            showBitmap(bm);
        } catch(OutOfMemoryError oom){
            sceneView.showLongToastResource(R.string.msg_error_image_too_large);
        }
    }

    /**
     * Prefers the intent data. Otherwise it falls back to EXTRA_STREAM, which is where ACTION_SEND
     * shares carry the file. Any other extra value gives null.
     */
    private Uri getIntentUri(Intent intent){
        Uri uri = intent.getData();
        if(uri != null){
            return uri;
        }
        Bundle b = intent.getExtras();
        if(b == null){
            return null;
        }
        Object stream = b.get(Intent.EXTRA_STREAM);
        if(stream instanceof Uri){
            return (Uri) stream;
        }
        return null;
    }

    /**
     * The "done" extra makes a second call with the same Intent object return at once. onResume
     * passes getIntent() again on every resume, so without the mark the file would reload each
     * time.
     */
    void handleIntent(Intent intent){
        if(intent == null){
            return;
        }
        if(intent.hasExtra("done")){
            return;
        }
        intent.putExtra("done", 1);
        // Closes the load panel before reading, so the loaded design is not covered.
        hideLoadFragment();

        Uri uri = getIntentUri(intent);
        // Without a URI, only the send, view and edit actions warn. A plain launch intent returns
        // silently.
        if(uri == null){
            final String action = intent.getAction();
            if(Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action)){
                sceneView.showLongToastResource(R.string.msg_error_uri_not_found);
            }
            return;
        }
        // Readers are tried in this order: by MIME type, then FormatRegistry.createReader on the
        // name, then findReaderForExtension. A recognised MIME such as "image/png" wins regardless
        // of the file name.
        FormatRegistry.Reader reader = findReaderForMime(intent.getType());

        if(reader == null) {
            String name = getFileName(uri);
            String ext = FormatRegistry.getExtension(name);
            // The toast fills in the name, which may itself be null when getFileName found
            // nothing.
            if(ext == null){
                sceneView.showLongFormattedToast(R.string.msg_error_filetype_undetermined, new Object[]{name});
                return;
            } else{
                reader = FormatRegistry.createReader(name);
                if(reader == null){
                    reader = findReaderForExtension(name);
                }
                if (reader == null) {
                    sceneView.showLongFormattedToast(R.string.msg_error_filetype_unaccepted, new Object[]{ext});
                    return;
                }
            }
        }
        // A URI without a scheme cannot be opened by either branch below, so it is dropped without
        // a message.
        if(uri.getScheme() == null){
            return;
        }
        final String scheme = uri.getScheme().toLowerCase();
        int schemeType;
        // The numbers are only local labels for the switch below: 0 and 1 are read over the
        // network, 2 and 3 through the ContentResolver.
        switch(scheme){
            case "content":
                schemeType = 2;
                break;
            case "file":
                schemeType = 3;
                break;
            case "http":
                schemeType = 0;
                break;
            case "https":
                schemeType = 1;
                break;
            default:
                schemeType = -1;
                break;
        }
        DesignInfo doc;
        switch(schemeType){
            // Unknown schemes fall through to a break, so nothing is loaded and no message is
            // shown.
            default:
            case -1:
                break;
            case 0:
            case 1:
                // This branch performs network I/O on the calling thread, which Android forbids on
                // the main thread. The read timeout is 1000 ms.
                try {
                    URL url = new URL(uri.toString());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(1000);
                    connection.getHeaderField(411);
                    BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                    // readStream catches read errors itself, so the IOException catch here covers
                    // connecting, opening and closing the stream.
                    doc = readStream(reader, in);
                    in.close();
                    connection.disconnect();
                    displayDocument(doc);
                    break;
                } catch (IOException e) {
                    sceneView.showLongToastResource(R.string.msg_error_file_path_not_accessable);
                    break;
                }
            case 2:
            // Both content and file URIs go through ContentResolver.openFileDescriptor, which
            // accepts either scheme. A missing file and a revoked or denied permission show the
            // same inaccessible-path message.
            case 3:
                ParcelFileDescriptor pfd;
                try {
                    pfd = getContentResolver().openFileDescriptor(uri, "r");
                } catch (FileNotFoundException e) {
                    sceneView.showLongToastResource(R.string.msg_error_file_path_not_accessable);
                    break;
                } catch(SecurityException e){
                    sceneView.showLongToastResource(R.string.msg_error_file_path_not_accessable);
                    break;
                }
                if(pfd != null) {
                    // Readers must finish with the descriptor inside read, because it is closed
                    // right after and before display.
                    doc = readDescriptor(reader, pfd.getFileDescriptor());
                    try {
                        pfd.close();
                    } catch (IOException ignored) {
                    }
                    displayDocument(doc);
                }
                break;
        }
    }

    private void handleIntentAsync(final Intent intent) {
        // Each call starts its own thread, so two intents handled close together have no fixed
        // order.
        Thread thread = new Thread(new IntentTask(this, intent));
        thread.start();
    }

    private FormatRegistry.Reader findReaderForMime(String mime){
        if(mime == null){
            return null;
        }
        final String[] split = mime.toLowerCase().split("/");
        if(split.length >= 2){
            switch(split[0]){
                case "image":
                    switch(split[1]){
                        case "svg":
                        case "svg+xml":
                            return new SvgCodec();
                        case "svgz":
                            return new GzipReader(new SvgCodec());
                        default:
                            return new BitmapDescriptorLoader();
                    }
                case "application":
                    switch(split[1]){
                        case "x-svg":
                            return new SvgCodec();
                        case "x-tej":
                            return new TejDescriptorLoader();
                        case "x-dst":
                            return new EmbroideryReader(new l());
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * The descriptor overload decodes the image and shows it directly through showBitmap, leaving
     * the given DesignInfo untouched. The stream overload and close are empty.
     */
    class BitmapDescriptorLoader implements FormatRegistry.Reader {

        @Override
        public void read(DesignInfo document, FileDescriptor descriptor) {
            loadBitmapDescriptor(descriptor);
        }

        @Override
        public void read(DesignInfo document, InputStream stream) {

        }

        @Override
        public void close() {

        }
    }

    /**
     * Takes a file name, which is how handleIntent calls it. A null extension would make the
     * String switch throw a NullPointerException; handleIntent reaches this only after
     * getExtension on the same name returned non-null.
     */
    private FormatRegistry.Reader findReaderForExtension(String mime){
        final String ext = FormatRegistry.getExtension(mime);
        switch(ext){
            case "zip":
                return new ZipEntryReader();
            case "tej":
                return new TejDescriptorLoader();
            case "jpg":
            case "jpeg":
            case "jpe":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return new BitmapDescriptorLoader();
        }
        return null;
    }

    /**
     * Mounted read-only media count as available for reading.
     */
    public static boolean isExternalStorageAvailable(){
        String s = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(s) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(s);
    }
    /**
     * Writing needs the media mounted read-write.
     */
    public static boolean isExternalStorageWritable(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Adds ScenePropertiesFragment under "TE-Settings" with a fade. hideSettings and the back
     * chain remove it by that tag.
     */
    public void showSettings(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment existing = fm.findFragmentByTag("TE-Settings");
        if(existing != null){
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        transaction.add(R.id.embroideryLayout, new ScenePropertiesFragment(), "TE-Settings");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds LayerPropertiesFragment under "TE-Statistics". A second call while it exists does
     * nothing.
     */
    public void showStatistics(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment existing = fm.findFragmentByTag("TE-Statistics");
        if(existing != null){
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        transaction.add(R.id.embroideryLayout, new LayerPropertiesFragment(), "TE-Statistics");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds SaveFileFragment under the tag "TE-UndoViewer". hideUndoViewer looks it up by that tag.
     */
    public void showUndoViewer(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment existing = fm.findFragmentByTag("TE-UndoViewer");
        if(existing != null){
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        transaction.add(R.id.embroideryLayout, new SaveFileFragment(), "TE-UndoViewer");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Accepts any image type. The result goes through onActivityResult and, from there, to
     * findReaderForMime.
     */
    public void pickImage(){
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Choose an image");
        startActivityForResult(intent, 1);
    }

    /**
     * Creates the list if it does not exist; otherwise flips its visibility with the slide
     * animation. isVisible is also false while the fragment is not yet attached or has no view, in
     * which case this shows it.
     */
    public void toggleLayerList(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("LayerListFragment");
        if(f == null){
            showLayerList();
        }else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_right);
            boolean visible = f.isVisible();
            if (visible) {
                ft.hide(f);
            } else {
                ft.show(f);
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Like the other hide methods, it returns true only when a fragment with the tag existed and
     * was removed. onBackPressed uses this to close one panel per press.
     */
    public boolean hideColorSelection(){
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("Color Selection");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    public boolean hideFileDirectory(){
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("EmbroideryFileDirectory");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_top);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    /**
     * Unlike most hide methods, this one also dismisses the current dialog. onPageChanged calls it
     * together with hideLayerList.
     */
    public boolean hideLayerInfo(){
        dismissDialog();
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("LayerInfoFragment");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in_hint_right, R.animator.fade_out_hint_right);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    public boolean hideLoadFragment(){
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("Load");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_top);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    public boolean hideSettings(){
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("TE-Settings");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    public boolean hideSaveFragment() {

        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("TE-SaveFragment");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_top);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    public boolean hideStatistics(){
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("TE-Statistics");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    public boolean hideUndoViewer(){
        FragmentManager fm = getFragmentManager();
        Fragment f = fm.findFragmentByTag("TE-UndoViewer");
        if(f == null){
            return false;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        transaction.remove(f);
        transaction.commitAllowingStateLoss();

        return true;
    }

    /**
     * Stores the given value under the "THREAD" attribute and invalidates the scene so it is
     * drawn.
     */
    public void showThreadInfo(A lightThread){
        sceneView.putAttribute("THREAD", lightThread);
        refreshScene();
    }

    @Override
    public void onFileSelected(File file) {
        // The file is loaded before the directory panel is removed. The parent folder is then
        // remembered for the next showFileDirectory. A file with no parent, such as a root path,
        // leaves the saved folder unchanged.
        loadFile(file);
        hideFileDirectory();
        File parent = file.getParentFile();
        if(parent != null){
            SharedPreferences sp = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("load_folder", parent.getAbsolutePath());
            // apply writes the preference asynchronously and does not block the UI thread.
            editor.apply();
        }
    }

    /**
     * A hidden fragment still counts, because only its presence under the tag is checked.
     */
    public boolean hasFragment(String tag){
        FragmentManager fm = getFragmentManager();
        return fm.findFragmentByTag(tag) != null;
    }

    public void loadFile(File file){
        final String path = file.getAbsolutePath();
        // A path that FormatRegistry cannot map to a reader is ignored without a message, unlike
        // handleIntent, which reports unknown types.
        FormatRegistry.Reader reader = FormatRegistry.createReader(path);
        if(reader != null) {
            DesignInfo document = readFile(reader, file);
            // readFile returns null when the file could not be opened
            if(document == null){
                return;
            }
            // The base name is set before display, so whatever reads filename sees the loaded
            // file's name.
            document.filename = FormatRegistry.getBaseName(path);
            displayDocument(document);
        }
    }

    /**
     * Reads app-private data into the current node instead of replacing the document. The load
     * runs between updateAfterChange and refreshAfterRemove with 769. A missing file is ignored
     * silently; other IO errors and out-of-memory errors show their message.
     */
    public void readInternalFile(String path){
        FileInputStream stream = null;
        try {
            stream = openFileInput(path);
            document.updateAfterChange(769);
            DesignObject view = document.getCurrentNode();
            document.attachNode(view);
            view.read(stream);
            document.notifyMoved(document.getView(), 0);
            document.refreshAfterRemove(769);
            // The stream is closed here and again in finally. A second close on a closed stream
            // has no effect under the Closeable contract, and the finally call covers the
            // exception paths.
            stream.close();
        } catch (FileNotFoundException ignored){

        } catch (IOException e) {
            sceneView.showLongToast(e.getMessage());
        } catch (OutOfMemoryError oom){
            sceneView.showLongToast(oom.getMessage());
        } finally {
            closeQuietly(stream);
        }
    }

    @Override
    public SceneView getScene() {
        return sceneView;
    }

    /**
     * 262272 closes the open edit with deselectAll. 1 and 2097280 close the layer list and the
     * layer info panel.
     */
    @Override
    public void onPageChanged(int mode) {
        // Any mode value other than the three listed does nothing.
        switch(mode){
            case 262272:
                document.deselectAll();
                break;
            case 1:
            case 2097280:
                hideLayerList();
                hideLayerInfo();
                break;
        }
    }

    /**
     * Replaces the whole document with app-private data between updateAfterChange and
     * refreshAfterRemove with 769. Any IOException, including a missing file, is swallowed without
     * a message.
     */
    public void restoreFromInternalFile(String path){
        FileInputStream stream = null;
        try {
            stream = openFileInput(path);
            document.updateAfterChange(769);
            document.reset();
            document.load(stream);
            document.notifyMoved(document.getView(), 0);
            document.refreshAfterRemove(769);
            stream.close();
        } catch(IOException ignored){

        } catch(OutOfMemoryError oom){
            sceneView.showLongToast(oom.getMessage());
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Has the same steps as restoreFromInternalFile, but brackets the load with 768 instead of
     * 769.
     */
    public void restoreBackupFile(String path){
        FileInputStream stream = null;
        try {
            stream = openFileInput(path);
            document.updateAfterChange(768);
            document.reset();
            document.load(stream);
            document.notifyMoved(document.getView(), 0);
            document.refreshAfterRemove(768);
            stream.close();
        } catch(IOException ignored){

        } catch(OutOfMemoryError oom){
            sceneView.showLongToast(oom.getMessage());
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name with the full document. Errors are
     * shown as a toast, and closeQuietly releases the stream on failure.
     */
    public void saveToInternalFile(String path){
        FileOutputStream stream = null;
        try {
            stream = openFileOutput(path, MODE_PRIVATE);
            document.save(stream);
            stream.flush();
            stream.close();
        } catch(IOException e){
            sceneView.showLongToast(e.getMessage());
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Does nothing for null and swallows an IOException from close, so it can run in finally
     * blocks after the stream is already closed.
     */
    private static void closeQuietly(Closeable c){
        if(c == null){
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The View parameter gives this method the signature that android:onClick handlers need. It is
     * unused.
     */
    public void exportOptionsClick(View view){
        showSaveFragment();
    }

    /**
     * Inflates the layout into an AlertDialog and keeps it in the dialog field so dismissDialog
     * and the back chain can close it; tapping outside cancels it. If the activity is finishing,
     * it finishes and restarts with the same intent and returns null, so callers must handle null.
     */
    public Dialog createDialog(int res){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(res, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        if(isFinishing()){
            finish();
            startActivity(getIntent());
            return null;
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    @Override
    public SceneManager getManager() {
        return document;
    }

    /**
     * Writes only the selected object, including its threads. With nothing selected, the file is
     * still opened and left empty.
     */
    public void saveFile(String path){
        try {
            FileOutputStream stream = openFileOutput(path, MODE_PRIVATE);
            if(document.getSelected() != null) {
                document.getSelected().writeWithThreads(stream);
            }
            stream.flush();
            stream.close();
        } catch(IOException e){
            sceneView.showLongToast(e.getMessage());
        }
    }

    /**
     * Stores the hoop name as a scene attribute before closing the hoop panel.
     */
    public void handleHoopSelection(String hoopName){
        sceneView.putAttribute("HOOP", hoopName);
        hideHoopSelect();
    }

    /**
     * Permission request codes are separate from activity-result codes, so code 4 here does not
     * clash with the chooser codes. When granted, the Load fragment opens its DST picker.
     */
    public void importDSTClick(View view){
        dismissDialog();

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
    }

    /**
     * The load panel is closed first because a granted code 5 replaces it with the file directory
     * panel.
     */
    public void loadEmbroideryFolders(View view){
        dismissDialog();
        hideLoadFragment();
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
    }

    public void loadFileClick(View view){
        dismissDialog();
        openFileBrowser();
    }

    public void loadOptionsClick(View view){
        showLoadOptions();
    }

    public void loadSVGClick(View view){
        dismissDialog();
        // When code 3 is granted, openSvgPicker runs on the Load fragment. That only works while
        // the Load fragment is still present.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
    }

    public void openAbout(){
        // The target URI comes from the about_uri string resource and opens in whatever app
        // handles it.
        Uri uri = Uri.parse(getResources().getString(R.string.about_uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void setSceneFullscreenFlags(){
        // Passes a fixed flag value to the scene's widgets.
        sceneView.notifyWidgetFlags(4194432);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = false;
        // The request code is not checked, so every chooser result is handled alike. OK without
        // data and CANCELED show a toast; other result codes are ignored silently. Each result
        // carries a fresh Intent, so the "done" mark does not block it.
        switch(resultCode){
            case RESULT_OK:
                if(data == null) {
                    sceneView.showLongToastResource(R.string.msg_error_result_ok_nodata);
                } else{
                    ok = true;
                }
                break;
            case RESULT_CANCELED:
                sceneView.showLongToastResource(R.string.msg_error_result_cancelled);
                break;
        }
        if(!ok){
            return;
        }
        handleIntentAsync(data);
    }

    /**
     * Closes at most one thing per press in this order: color, hoop, save, load, directory,
     * settings, statistics, undo viewer, dialog, then the scene's own back handling. Only when
     * none of these applied is the history committed and the default back action run. The layer
     * list and layer info panels are not part of this chain.
     */
    @Override
    public void onBackPressed(){
        if(hideColorSelection()){
            return;
        }
        if(hideHoopSelect()) {
            return;
        }
        if(hideSaveFragment()) {
            return;
        }
        if(hideLoadFragment()) {
            return;
        }
        if(hideFileDirectory()) {
            return;
        }
        if(hideSettings()) {
            return;
        }
        if(hideStatistics()) {
            return;
        }
        if(hideUndoViewer()) {
            return;
        }
        if (dismissDialog()) {
            return;
        }
        if(sceneView.handleBack()){
            return;
        }
        historyManager.commit();
        super.onBackPressed();
    }

    /**
     * Runs the default back action directly, skipping the panel chain and the history commit.
     */
    public void finishBackPressed(){
        super.onBackPressed();
    }

    public SharedPreferences getPrefs(){
        return getPreferences(MODE_PRIVATE);
    }

    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        // The listener runs after the scene's next layout, so its work sees the size for the new
        // configuration.
        sceneView.addOnLayoutChangeListener(new ConfigLayoutListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the window is created with
        // it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_touchembroidery);

        // The document already exists from the constructor, so the history manager can be bound to
        // it here.
        historyManager = new UndoManager(this, document);

        sceneView = (SceneView) findViewById(R.id.embroideryView);
        storage = new DesignStore(getApplicationContext());

        // The layer list is added on every create. showLayerList skips it if a fragment with that
        // tag was restored.
        showLayerList();
        SceneView v = sceneView;
        v.addOnLayoutChangeListener(new LayoutChangeListener(this));

    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // The new intent is handled directly because getIntent still returns the original intent,
        // which onResume keeps using.
        handleIntentAsync(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History is committed, the open dialog dismissed and the scene history persisted on every
        // pause, so nothing is lost if the process is killed in the background.
        historyManager.commit();
        dismissDialog();
        sceneView.persistHistory();
    }

    /**
     * An empty result means the request was interrupted; only the save fragment (code 2) is told
     * that it was cancelled. Otherwise only the first result is read. Each request in this class
     * asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults.length == 0){
            if(requestCode == 2) {
                Fragment f = getFragmentManager().findFragmentByTag("TE-SaveFragment");
                if (f != null) {
                    ((SaveSettingsFragment) f).onPermissionCancelled();
                }
            }
            return;
        }
        switch(grantResults[0]){
            case PackageManager.PERMISSION_DENIED:
                sceneView.showLongToastResource(R.string.msg_error_permission_notset);
                if(requestCode == 2) {
                    Fragment f = getFragmentManager().findFragmentByTag("TE-SaveFragment");
                    if (f != null) {
                        ((SaveSettingsFragment) f).onPermissionDenied();
                    }
                }
                break;
            case PackageManager.PERMISSION_GRANTED:
                // Granted codes map to 2 for the save fragment, 5 for the file directory after a
                // storage check, 4 for the DST picker and 3 for the SVG picker. Codes 4 and 3 do
                // nothing if the Load fragment is gone.
                switch(requestCode){
                    case 2:{
                        Fragment f = getFragmentManager().findFragmentByTag("TE-SaveFragment");
                        if (f != null) {
                            ((SaveSettingsFragment) f).onPermissionGranted();
                        }
                        break;
                    }
                    case 5:
                        if(!isExternalStorageAvailable()){
                            sceneView.showLongToastResource(R.string.msg_error_external_media_read);
                            return;
                        }
                        showFileDirectory();
                        break;
                    case 4:{
                        Fragment f = getFragmentManager().findFragmentByTag("Load");
                        if(f != null){
                            ((FileLoadFragment)f).openDstPicker();
                        }
                        break;
                    }
                    case 3:{
                        Fragment f = getFragmentManager().findFragmentByTag("Load");
                        if(f != null){
                            ((FileLoadFragment)f).openSvgPicker();
                        }
                        break;
                    }
                }
                break;
            default:
                if(requestCode == 2) {
                    Fragment f = getFragmentManager().findFragmentByTag("TE-SaveFragment");
                    if (f != null) {
                        ((SaveSettingsFragment) f).onPermissionCancelled();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded before the launch intent is processed. Every resume passes getIntent
        // again, and the "done" mark stops repeat loads.
        historyManager.reload();
        handleIntentAsync(getIntent());
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        // Gaining focus, for example after a dialog or chooser closes, triggers a redraw.
        if(focused){
            refreshScene();
        }
    }

    /**
     * Returns true only when it actually closed a showing dialog. The field keeps the reference
     * after dismissal, and later calls return false.
     */
    public boolean dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public void pickSVGClick(View view){
        openSvgChooser();
    }

    public UndoRedoWidget.UndoRedoListener getHistory(){
        return historyManager;
    }

    public boolean hasLayerInfo() {
        return hasFragment("LayerInfoFragment");
    }

    public void refreshScene(){
        sceneView.invalidate();
    }

    /**
     * Adds the color panel with a fade unless one exists. hideColorSelection is the first step in
     * the back chain.
     */
    public void showColorSelection(){
        dismissDialog();
        FragmentManager fm = getFragmentManager();
        if(fm.findFragmentByTag("Color Selection") != null){
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        ft.add(R.id.embroideryLayout, new ColorSelectorFragment(), "Color Selection");
        ft.commitAllowingStateLoss();
    }

    /**
     * The local named dialog shadows the dialog field, so this panel is never seen by
     * dismissDialog.
     */
    public void showHoopSelect(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        if(fm.findFragmentByTag("HoopSelectFragment") != null){
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        HoopSelectorFragment dialog = new HoopSelectorFragment();
        transaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_top);
        transaction.add(R.id.embroideryLayout, dialog, "HoopSelectFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds a ButtonFragment under the tag "LayerInfoFragment", bound to the same SceneManager.
     * hasLayerInfo and hideLayerInfo use that tag.
     */
    public void showLayerInfo(){
        dismissDialog();

        FragmentManager fm = getFragmentManager();
        Fragment view = fm.findFragmentByTag("LayerInfoFragment");
        if (view != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in_hint_right, R.animator.fade_out_hint_right);
        ButtonFragment data = new ButtonFragment();
        data.setDesign(getManager());
        transaction.add(R.id.embroideryLayout, data, "LayerInfoFragment");
        transaction.commitAllowingStateLoss();
    }



}
