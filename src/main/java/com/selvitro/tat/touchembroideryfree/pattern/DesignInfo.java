/*
 * Holds a design's descriptive strings, a list of A entries and its editing settings, and
 * serializes them on top of DesignObject. writeHeader and readHeader carry the non-null strings as
 * a count followed by key/value pairs. writeExtra and readExtra carry the entry list as a count
 * followed by writeThread/readThread records. computeHeaderFlags adds one bit for a non-null entry
 * list and one for any non-null string. The flags2 bits, spacing values and alpha values go
 * through neither stream; saveSettings and loadSettings move them to and from SharedPreferences
 * instead.
 */
package com.selvitro.tat.touchembroideryfree.pattern;

import android.content.SharedPreferences;
import android.graphics.Canvas;

import b.a.a.A;

import com.selvitro.tat.touchembroideryfree.path.TaggedPath;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DesignInfo extends DesignObject {
    /**
     * Bits 1 and 2 are set by default (591619 & 3 == 3), so both passes of applyAutoSpacing run by
     * default. Clearing those bits leaves 591616, the fallback used by draw.
     */
    public int flags2 = 591619;
    /**
     * Interval handed to insertSpacingPointsDeep by applyAutoSpacing when bit 1 of flags2 is set.
     */
    public float xSpacing = 50f;
    /**
     * Threshold handed to removeNearPointsDeep by applyAutoSpacing when bit 2 of flags2 is set.
     */
    public float minSpacing = 10f;
    /**
     * In this class it is only returned, saved and loaded; no pass here uses it.
     */
    public float pointSpacing = 20f;
    /**
     * Both alpha values are only saved and loaded here; nothing else in this class reads them.
     */
    public int selectedAlpha = 255;
    public int unselectedAlpha = 128;
    public String keywords;
    public String category;
    public String name;
    public String comments;
    public String author;
    public String filename;
    /**
     * Stays null until addItem runs, and writeExtra writes a count of 0 for null, so null and
     * empty both mean no entries.
     */
    public ArrayList<A> items = null;

    public DesignInfo(SceneManager sceneManager) {
        this.context = sceneManager;
        this.initSelectionPaints();
    }

    public DesignInfo() {
        super();
        this.initSelectionPaints();
    }

    /**
     * Must count exactly the strings that writeHeader writes, because the count is written before
     * the pairs and readHeader drives its loop from it.
     */
    private int countStrings() {
        int n = 0;
        if(this.filename != null) {
            ++n;
        }
        if(this.name != null) {
            ++n;
        }
        if(this.category != null) {
            ++n;
        }
        if(this.author != null) {
            ++n;
        }
        if(this.keywords != null) {
            ++n;
        }
        if(this.comments != null) {
            ++n;
        }
        return  n;
    }

    /**
     * Keys are the same literals writeHeader uses. An unrecognized key from the stream is ignored,
     * and a repeated key keeps the last value.
     */
    private void setProperty(String key, String value) {
        switch(key) {
            case "filename":
                this.filename = value;
                return;
            case "name":
                this.name = value;
                return;
            case "category":
                this.category = value;
                return;
            case "author":
                this.author = value;
                return;
            case "keywords":
                this.keywords = value;
                return;
            case "comments":
                this.comments = value;
                return;
        }
    }

    /**
     * Adds 0x4000000 when items is non-null and 0x8000000 when countStrings is nonzero, on top of
     * the superclass bits. After clear() neither is added.
     */
    @Override
    protected int computeHeaderFlags() {
        int flags = super.computeHeaderFlags();
        if(this.items != null) {
            flags |= 0x4000000;
        }
        if(this.countStrings() != 0) {
            flags |= 0x8000000;
        }
        return flags;
    }

    /**
     * Returns true when either enabled pass reports true. With both bits clear it returns false
     * without running either pass.
     */
    public boolean applyAutoSpacing() {
        boolean trimmed = false;
        if(this.isAutoInsertSpacing()) {
            trimmed = this.insertSpacingPointsDeep(this.xSpacing);
        }
        if(!this.isAutoRemoveNear()) {
            return trimmed;
        }
        // removeNearPointsDeep is the left operand so it always runs. Writing
        // trimmed || removeNearPointsDeep(...) would skip it once insertSpacingPointsDeep returned
        // true.
        return(this.removeNearPointsDeep(this.minSpacing) || trimmed);
    }

    public float getXSpacing() {
        return this.xSpacing;
    }

    public float getMinSpacing() {
        return this.minSpacing;
    }

    public float getPointSpacing() {
        return this.pointSpacing;
    }

    /**
     * A layer parent's color takes precedence; getColor is used only when there is no layer
     * parent.
     */
    public int getCurrentColor() {
        if(this.getLayerParent() == null) {
            return this.getColor();
        }
        return this.getLayerParent().getColor();
    }

    public boolean isAutoInsertSpacing() {
        return this.hasFlag(1);
    }

    public boolean isAutoRemoveNear() {
        return this.hasFlag(2);
    }

    /**
     * Only the header strings and entries are reset. flags2, the spacing values and the alpha
     * values survive, and these are the values saveSettings stores.
     */
    @Override
    public void clear() {
        super.clear();
        this.filename = null;
        this.name = null;
        this.category = null;
        this.author = null;
        this.keywords = null;
        this.comments = null;
        this.items = null;
    }

    /**
     * Example: setFlag(2, false) on the default 591619 gives 591617, so applyAutoSpacing skips the
     * near-point pass; setFlag(2, true) brings it back.
     */
    public void setFlag(int flag, boolean set) {
        if(set) {
            this.flags2 |= flag;
        } else {
            this.flags2 &= ~flag;
        }
    }

    /**
     * Only stages values in the editor, which the caller must commit or apply. Of the header
     * strings only name is stored, and the keys must match loadSettings.
     */
    public void saveSettings(SharedPreferences.Editor editor) {
        editor.putString("R:n", this.name);
        editor.putFloat("R:ms", this.minSpacing);
        editor.putFloat("R:xs", this.xSpacing);
        editor.putFloat("R:ps", this.pointSpacing);
        editor.putInt("R:f", this.flags2);
        editor.putInt("R:salpha", this.selectedAlpha);
        editor.putInt("R:ualpha", this.unselectedAlpha);
    }

    /**
     * Each missing key keeps the current field value, so on first use the field defaults stay in
     * effect.
     */
    public void loadSettings(SharedPreferences sharedPreferences) {
        this.name = sharedPreferences.getString("R:n", this.name);
        this.minSpacing = sharedPreferences.getFloat("R:ms", this.minSpacing);
        this.xSpacing = sharedPreferences.getFloat("R:xs", this.xSpacing);
        this.pointSpacing = sharedPreferences.getFloat("R:ps", this.pointSpacing);
        this.flags2 = sharedPreferences.getInt("R:f", this.flags2);
        this.selectedAlpha = sharedPreferences.getInt("R:salpha", this.selectedAlpha);
        this.unselectedAlpha = sharedPreferences.getInt("R:ualpha", this.unselectedAlpha);
    }

    /**
     * Keeps only bits 8 to 23 of flags2 (mask 0xFFFF00). With the default 591619 this gives
     * 591616. If flags2 holds only low bits, such as 3, the masked value is 0 and 591616 is passed
     * instead.
     */
    public void draw(Canvas canvas) {
        int flags = this.flags2;
        if((flags &= 0xFFFF00) == 0) {
            flags = 591616;
        }
        this.draw(canvas, flags);
    }

    /**
     * Appends without a duplicate check and returns the new entry's position: with two entries
     * already present it returns 2.
     */
    public int addItem(A u) {
        if(this.items == null) {
            this.items = new ArrayList();
        }
        int n = this.items.size();
        this.items.add(u);
        return n;
    }

    /**
     * The index of a thread equal to thread in items; a thread not there yet is added.
     */
    public int findIndex(A thread) {
        if(this.items != null) {
            int n = this.items.indexOf(thread);
            if(n != -1) {
                return n;
            }
        }
        return this.addItem(thread);
    }

    /**
     * Reads a 4-byte big-endian count, then for each pair an int that readString takes as the
     * key's length, then the key, then the same for the value. A short read stops quietly and
     * keeps the properties already set. A count of zero or below reads nothing further.
     */
    @Override
    public void readHeader(InputStream inputStream) {
        ByteBuffer byteBuffer;
        // One 4-byte array is refilled for every int, and each fresh ByteBuffer.wrap reads the
        // latest bytes from it.
        byte[] bytes = new byte[4];
        if(TaggedPath.readFully(inputStream, bytes) != bytes.length) {
            return;
        }
        byteBuffer = ByteBuffer.wrap(bytes);
        int n = byteBuffer.getInt();
        for(int i = 0; i < n; ++i) {
            if(TaggedPath.readFully(inputStream, bytes) != bytes.length) {
                return;
            }
            byteBuffer = ByteBuffer.wrap(bytes);
            String key = DesignObject.readString(inputStream, byteBuffer.getInt());
            if(TaggedPath.readFully(inputStream, bytes) != bytes.length) {
                return;
            }
            byteBuffer = ByteBuffer.wrap(bytes);
            String value = DesignObject.readString(inputStream, byteBuffer.getInt());
            this.setProperty(key, value);
        }
    }

    @Override
    public void writeHeader(OutputStream outputStream) {
        try {
            int n = this.countStrings();
            // The order here must match readHeader: the count first, then one named string per non-null
            // field.
            outputStream.write(ByteBuffer.allocate(4).putInt(n).array());
            if(this.filename != null) {
                DesignObject.writeNamedString(outputStream, "filename", this.filename);
            }
            if(this.name != null) {
                DesignObject.writeNamedString(outputStream, "name", this.name);
            }
            if(this.category != null) {
                DesignObject.writeNamedString(outputStream, "category", this.category);
            }
            if(this.author != null) {
                DesignObject.writeNamedString(outputStream, "author", this.author);
            }
            if(this.keywords != null) {
                DesignObject.writeNamedString(outputStream, "keywords", this.keywords);
            }
            if(this.comments != null) {
                DesignObject.writeNamedString(outputStream, "comments", this.comments);
            }
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Appends to items rather than replacing them, so entries already present stay ahead of those
     * read. A count of 0 leaves items null, so an empty list reads back as null. A null from
     * readThread ends the loop and keeps what was read so far.
     */
    @Override
    protected void readExtra(InputStream inputStream) {
        ByteBuffer byteBuffer;
        byte[] bytes = new byte[4];
        if(TaggedPath.readFully(inputStream, bytes) != bytes.length) {
            return;
        }
        byteBuffer = ByteBuffer.wrap(bytes);
        int n = byteBuffer.getInt();
        if(n != 0) {
            for(int i = 0; i < n; ++i) {
                A item = DesignObject.readThread(inputStream);
                if(item == null) {
                    return;
                }
                this.addItem(item);
            }
        }
    }

    @Override
    protected void writeExtra(OutputStream outputStream) {
        try {
            if(this.items == null) {
                // A null list is written as count 0, the same as an empty list.
                outputStream.write(ByteBuffer.allocate(4).putInt(0).array());
                return;
            }
            int n = this.items.size();
            outputStream.write(ByteBuffer.allocate(4).putInt(n).array());
            int n2 = 0;
            while(n2 < n) {
                DesignObject.writeThread(outputStream, this.items.get(n2));
                ++n2;
            }
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True when any bit of the mask is set: hasFlag(3) is true if either spacing pass is on.
     */
    public boolean hasFlag(int n) {
        return (n & this.flags2) != 0;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
