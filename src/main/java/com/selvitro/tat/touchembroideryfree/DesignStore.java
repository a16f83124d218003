/*
 * Keeps the app's presets as one JSON object of sections, each mapping entry names to strings, and
 * mirrors it in the private file te.tej. The constructor loads that file. When the file cannot be
 * opened, it builds the Ribbon, Fractal, Program and Stitch sections from built-in presets
 * instead. Callers reach entries by position through a walk over a section's keys, so getValueAt,
 * getKeyAt and removeAt only agree while the section is unchanged between calls. Mutating calls
 * other than mergeSection rewrite the whole file when they succeed; JSON errors are swallowed and
 * leave settings as it was at the point of failure.
 */
package com.selvitro.tat.touchembroideryfree;

import android.content.Context;

import com.selvitro.tat.touchembroideryfree.curve.ShapePath;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignStore {
    /**
     * Used only to open te.tej for reading and writing.
     */
    Context context;
    /**
     * The top level maps section names to JSON objects. Every other method assumes this field is
     * non-null, which the constructor ensures by loading before it returns.
     */
    JSONObject settings;

    public DesignStore(Context c) {
        this.context = c;
        loadFile();
    }

    /**
     * Creates the Ribbon section if it is absent, then puts each preset under its name and saves.
     * A preset overwrites an entry with the same name, but any other entries stay. A JSONException
     * stops the run part way, without saving.
     */
    private void initRibbon() {
        try {
            if (!this.settings.has("Ribbon")) {
                this.settings.put("Ribbon", new JSONObject());
            }
            JSONObject ribbon = this.settings.getJSONObject("Ribbon");
            ribbon.put("Fill", "f0f1");
            ribbon.put("Line", "f0g0");
            ribbon.put("Quad Bezier", "f0g0g1");
            ribbon.put("Cubic Bezier", "f0g0g1g2");
            ribbon.put("Tracking Line", "g1g2kf0");
            ribbon.put("Tracking Quad", "g1g2g3kf0");
            ribbon.put("Tracking Cubic", "g1g2g3g4f0");
            ribbon.put("Tracking Loop", "f0g0g1g2d1,2,3,1");
            ribbon.put("Nudge 3Loop", "f0g2g3g1,0d1,2,3,1");
            ribbon.put("Nudge 4Loop", "f0g2g3g4g1,0d2,3,4,2");
            ribbon.put("Nudge Quad", "g1g2g3,0kf0");
            ribbon.put("Nudge Cubic", "g1g2g3g0,4f0");
            ribbon.put("Speed Zig", "o2,3,90ns-1kf0B2,5");
            ribbon.put("Smooth Zig", "o2,3,90,20ns-1kB4,10B4,5f0");
            ribbon.put("Spin Ribbon", "a2,3o2,0,180kf0rs100");
            ribbon.put("Smooth Quad", "B3,5g0g1kf0");
            ribbon.put("2-Finger Quad", "f0g0 2f1");
            ribbon.put("Double Tracker", "f0g0g3f1");
            ribbon.put("Calligraphy", "f0a0,2al50,50d0,1d1,0");
            ribbon.put("Smooth Calligraphy", "B2 5l-50,-50a0l100,100kf0");
            ribbon.put("Bendy Calligraphy", "B5,5B2,10kO5,3,4vvl100,100f0");
            ribbon.put("Flail Ribbon", "G.3,1b2,10r4,-1s100,100l50,0G3,0f0");
            ribbon.put("Mirror", "f0a0L.5.5s-1");
            ribbon.put("Cycy", "a1,2L.5.5kr3.14159265s300rs100");
            ribbon.put("Cycloid", "r5s100f0a0,1d2");
            ribbon.put("Parallel Rake", "f0B0,10o1,0,90,100s.3ns.6ns-.3ns-.6D2,3,1,4,5");
            ribbon.put("Smooth Rake", "f0B0,10o1,0,90s.1ns.2ns.3ns-.1ns-.2ns-.3D2,3,4,1,5,6,7");
            ribbon.put("Speed Rake", "f0B0,10o1,0,90s.3ns.6ns-.3ns-.6D2,3,1,4,5");
            ribbon.put("2-finger Rake", "f0f1o0,1,0s0ns.2ns.4ns.6ns.8ns1D2,3,4,5,6,7");
            ribbon.put("Star", "o5,6,0,100o5,6,72,100o5,6,144,100o5,6,216,100o5,6,288,100f0vL.5.5d0d2d4d1d3k5");
            ribbon.put("Triangle", "o3,4,120,100o3,4,-120,100o3,4,0,100f0b3,5d0d1d2k3");
            ribbon.put("Crescent", "o3,4,120,100o3,4,0,100o3,4,-120,100kf0B3,5");
            ribbon.put("Reverb", "f0b0,20");
            ribbon.put("Rereverb", "f0b0,20b1,20");
            ribbon.put("Track Reverb", "f0g0g1b0,10");
            ribbon.put("Trifill", "f0g2g3g1,0d1,2d2,3d3,1k3");
            ribbon.put("Expand 2nd Finger", "i2,3,3l-50,-50i2,4,4l50,50kf1f0l-50,-50f0l50,50");
            ribbon.put("Shell", "f0g0g1g2g3Dd1,2d2, 1Dd2,3d3, 2Dd3,4d4,3");
            ribbon.put("DNA", "o4,5,90,2,3ns-1krs50,0aB5,30f0");
            ribbon.put("Smooth Crescent", "o3,4,120,100o3,4,0,100o3,4,-120,100kB5, 10B5,5f0");
            save();
        } catch (JSONException e) {
        }
    }

    public String getFractal(int index) {
        return getValueAt("Fractal", index);
    }

    /**
     * Walks the section's keys, counting index down, and returns the value of the key reached at
     * zero. A negative index gives the first entry. An index at or past the count, a missing
     * section or a section that is not an object gives an empty string. Example: keys a, b, c with
     * index 1 skip a and return b's value.
     */
    public String getValueAt(String section, int index) {
        try {
            JSONObject sectionList = this.settings.getJSONObject(section);
            Iterator<String> keys = sectionList.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (index <= 0) {
                    return sectionList.getString(key);
                }
                index--;
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Sizes the buffer from available() and fills it with one read before closing the stream, then
     * parses the bytes as UTF-8. Any read or parse error returns an empty object, so callers never
     * get null.
     */
    public JSONObject readJson(InputStream inputStream) {
        try {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new JSONObject(new String(buffer, "UTF-8"));
        } catch (JSONException | IOException ex) {
            return new JSONObject();
        }
    }

    /**
     * Starts from an empty object, so all user entries are dropped. Each of the four init calls
     * saves, so the file is rewritten four times and ends up holding every preset.
     */
    public void loadDefaults() {
        this.settings = new JSONObject();
        initRibbon();
        initFractals();
        initPrograms();
        initStitches();
    }

    /**
     * The incoming sections are merged over the current ones rather than replacing them, and merge
     * saves the result.
     */
    public void load(FileDescriptor fd) {
        merge(readJson(new FileInputStream(fd)));
    }

    public void addStitch(String strokeData) {
        // The key is the section's current size as text, e.g. 5 entries give "5". After a removal
        // that key can still be in use, so the next free number is taken instead.
        int key = getCount("Stitch");
        JSONObject stitches = this.settings.optJSONObject("Stitch");
        while (stitches != null && stitches.has(Integer.toString(key))) key++;
        put("Stitch", Integer.toString(key), strokeData);
    }

    /**
     * Does nothing, and does not save, when the section is absent. A key that is absent from a
     * present section still causes a save with no change.
     */
    public void remove(String section, String key) {
        try {
            if (this.settings.has(section)) {
                this.settings.getJSONObject(section).remove(key);
                save();
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Creates the section on first use, overwrites an existing key and saves. If the section
     * exists but is not a JSON object, getJSONObject throws and nothing is written.
     */
    public void put(String section, String key, String value) {
        try {
            if (!this.settings.has(section)) {
                this.settings.put(section, new JSONObject());
            }
            this.settings.getJSONObject(section).put(key, value);
            save();
        } catch (JSONException e) {
        }
    }

    /**
     * Copies each key of the incoming section into the stored one, so a duplicate key takes the
     * incoming value and stored-only keys stay. It does not save; merge saves once after all
     * sections. The empty target section is created before the incoming value is read, so a
     * non-object incoming section can leave an empty section behind.
     */
    public void mergeSection(String section, JSONObject toMerge) {
        try {
            if (toMerge.has(section)) {
                if (!this.settings.has(section)) {
                    this.settings.put(section, new JSONObject());
                }
                JSONObject target = this.settings.getJSONObject(section);
                JSONObject incoming = toMerge.getJSONObject(section);
                Iterator<String> keys = incoming.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    target.put(key, incoming.get(key));
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Merges every top-level section of toMerge, then saves once. Example: stored Stitch with 0 =
     * a and 2 = c, merged with incoming Stitch 0 = b and 1 = d, ends as 0 = b, 1 = d, 2 = c.
     */
    public void merge(JSONObject toMerge) {
        Iterator<String> keys = toMerge.keys();
        while (keys.hasNext()) {
            mergeSection(keys.next(), toMerge);
        }
        save();
    }

    /**
     * Writes the settings to the given file, indented by three spaces, with getBytes using the
     * platform default charset. A write or JSON error returns false instead of throwing, and
     * te.tej is not touched.
     */
    public boolean saveTo(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(this.settings.toString(3).getBytes());
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    public int getFractalCount() {
        return getCount("Fractal");
    }

    /**
     * Returns 0 when the section is missing or is not an object, so callers can loop from 0 to the
     * count without a separate existence check.
     */
    public int getCount(String section) {
        try {
            return this.settings.getJSONObject(section).length();
        } catch (JSONException e) {
            return 0;
        }
    }

    public String getFractalKey(int index) {
        return getKeyAt("Fractal", index);
    }

    /**
     * Uses the same walk as getValueAt, so one index yields the matching key and value while the
     * section is unchanged. An out-of-range index gives an empty string.
     */
    public String getKeyAt(String section, int index) {
        try {
            Iterator<String> keys = this.settings.getJSONObject(section).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (index <= 0) {
                    return key;
                }
                index--;
            }
        } catch (JSONException e) {
        }
        return "";
    }

    public int getProgramCount() {
        return getCount("Program");
    }

    /**
     * Re-runs the matching preset builder without clearing the section. Ribbon, Program and
     * Fractal presets overwrite their same-named entries. Stitch presets are added under fresh
     * numeric keys, so each reset adds another copy of them. Any other section name does nothing
     * and does not save.
     */
    public void resetSection(String section) {
        switch (section) {
            case "Stitch":
                initStitches();
                return;
            case "Program":
                initPrograms();
                return;
            case "Ribbon":
                initRibbon();
                return;
            case "Fractal":
                initFractals();
                return;
            default:
                return;
        }
    }

    /**
     * Resolves the position to a key first, so the index follows the current key order; remove
     * then saves.
     */
    public void removeAt(String section, int index) {
        remove(section, getKeyAt(section, index));
    }

    public String getProgram(int index) {
        return getValueAt("Program", index);
    }

    public int getStitchCount() {
        return getCount("Stitch");
    }

    public String getStitch(int index) {
        return getValueAt("Stitch", index);
    }

    /**
     * Same pattern as initRibbon: creates the section if missing, overwrites same-named presets,
     * keeps other entries and saves, stopping without saving on a JSONException.
     */
    public void initFractals() {
        try {
            if (!this.settings.has("Fractal")) {
                this.settings.put("Fractal", new JSONObject());
            }
            JSONObject fractal = this.settings.getJSONObject("Fractal");
            fractal.put("X Boarder", "aXYXYXYX+XYXYXYX+XYXYXYX+XYXYXYXtF=tX=FX+FX+FXFY-FY-tY=+FX+FXFY-FY-FYn90");
            fractal.put("Dragon", "aFXtX=X+YF+tY=-FX-Yn90");
            fractal.put("Fracty", "aFtF=F++FF-FF-n90");
            fractal.put("Gosper Flowsnake", "aLtL=L+R++R-L--LL-R+tR=-L+RR++R+L--L-RTL=FTR=Fn60");
            fractal.put("Fukuda Gosper", "aFtF=FF-BB-F-BB--B-F++F+B+FF+B+FFF+BB-N6");
            fractal.put("Hilbert Curve", "aLFtL=+RF-LFL-FR+tR=-LF+RFR+FL-n90");
            fractal.put("Koch Curve", "aFtF=F+F--F+Fn60");
            fractal.put("Koch Curve 1", "aF+F+F+FtF=FF+F+F+F+FFn90");
            fractal.put("Koch Curve 2", "aF+F+F+FtF=F+FF++F+Fn90");
            fractal.put("Koch Curve 3", "aF+F+F+FtF=FF+F++F+Fn90");
            fractal.put("Koch Curve 4", "aF+F+F+FtF=FF+F+F+F+F+F-Fn90");
            fractal.put("Koch Snowflake 60", "a-F++F++FtF=F-F++F-Fn60");
            fractal.put("Koch Snowflake 90", "aFtF=F+F\u2212F\u2212F+Fn90");
            fractal.put("Levy C", "aFtF=+F--F+n45");
            fractal.put("Meander", "aXtX=-FF+FF+F+F-F-FFXn90 3");
            fractal.put("Moore Curve", "aRtL=-RF+LFL+FR-tR=+LF-RFR-FL+n90");
            fractal.put("Peano", "aFtF=F+F-F-F-F+F+F+F-Fn90");
            fractal.put("Pentagree", "aF-F-F-F-FtF=F-F++F+F-F-FN5");
            fractal.put("Tetragee", "aF-F-F-FtF=F+FF+F-F-F");
            fractal.put("Quadratic Gosper",
                    "aRtL=LL-R-R+L+L-R-RL+R+LLR-L+R+LL+R-LR-R-L+L+RR-tR=+LL-R-R+L+LR+L-RR-L-R+LRR-L-RL+L+R-R-L+L+RRTL=FTR=Fn90");
            fractal.put("Quadratic Koch Island", "aF+F+F+FtF=F-F+F+FFF-F-F+Fn90");
            fractal.put("Sierpinski Carpet", "aFtF=F+F-F-F-G+F+F+F-FtG=GGGn90");
            fractal.put("Sierpinksi Curve", "aL--F--L--FtL=+R-F-R+tR=-L+F+L-n45");
            fractal.put("Sierpinksi Gasket", "aXtX=Y-X-YtY=X+Y+XTX=FTY=Fn60");
            fractal.put("Sierpinksi Triangle", "aXtF=FFtX=--FXF++FXF++FXF--n60");
            fractal.put("Snowflake Triangle", "aFX-FY-FX-FY-FX-FYtF=tX=+FY-FX-FY+tY=-FY+FX+FY-N6");
            fractal.put("Square Curve", "aF+XF+F+XFtX=XF-F+F-XF+F+XF-F+F-Xn90");
            fractal.put("Stair Curve", "aF+F+F+FtF=F-F+F+F-Fn90");
            fractal.put("Terdragon", "aFtF=F+F-FN3");
            fractal.put("32-Segment Curve",
                    "aF+F+F+FtF=-F+F-F-F+F+FF-F+F+FF+F-F-FF+FF-FF+F+F-FF-F-F+FF-F-F+F+F-F+n90");
            fractal.put("TriangleMirror", "aFtF=F+FF-FN3");
            fractal.put("H-Curve", "aXtX=*[+FX][-FX]n90d500 0.70710678118");
            fractal.put("Fern", "aFtF=FF-[-F+F+F]+[+F-F-F]TL=FTR=Fn22 3");
            fractal.put("Tree", "aXtX=F-[[X]+X]+F[+FX]-X)tF=FFn25 3");
            fractal.put("Alder Curve",
                    "aRtR=-LFLFLF+RFRFRFR+FLF+RFR+FL-F-LFLFL-FRFRtL=+RFRFRF-LFLFLFL-FRF-LFL-FR+F+RFRFR+FLFLn90");
            fractal.put("Tridragon", "aF+F+FtF=F+FF-FN3");
            fractal.put("Grid Curve", "aF+F+F+FtF=F+F--F+F");
            save();
        } catch (JSONException e) {
        }
    }

    public void removeStitch(int i) {
        removeAt("Stitch", i);
    }

    /**
     * Follows the initRibbon pattern for the Program section: presets overwrite same-named
     * entries, and user entries stay.
     */
    public void initPrograms() {
        try {
            if (!this.settings.has("Program")) {
                this.settings.put("Program", new JSONObject());
            }
            JSONObject program = this.settings.getJSONObject("Program");
            program.put("zigzag", "x0.1, y5s0.5,1f");
            program.put("z-draw", "x0.1, y5s0, 1b");
            program.put("box", "s0.5,0 0,0.5 0.5,1 1,0.5 0.5,0f");
            program.put("stars", "s0.9,0.5 0.2,-0.3 0.5,0.6 0.8,-0.3 0.1,0.5b");
            program.put("buzzy", "s 1.0,-0.1 0.0,-0.0s 1.0,0.1 0.0,0.0");
            program.put("zigbox", "s 0.0,-0.7 -0.5,-0.8 -0.4,-1.4 1.1,-1.2b");
            program.put("Touch Embroidery",
                    "s 0.4,-0.1 0.4,-1.1 -0.1,-1.1 1.0,-1.1 0.4,-1.1 0.4,-0.1s 0.5,0.0 0.1,-0.6 0.5,-1.2 0.9,-0.7 0.5,0.0s 0.2,-0.1 0.2,-1.2 0.3,-0.1 0.7,-0.1 0.8,-1.3 0.8,-0.1s 0.4,-0.0 0.3,-0.9 0.5,-1.3 1.0,-1.3 0.5,-1.2 0.3,-0.8 0.4,-0.0 0.7,0.1s 0.2,0.0 0.2,-1.2 0.2,-0.6 0.7,-0.6 0.7,-1.3 0.7,-0.0ss 0.4,0.0 0.4,-1.3 1.0,-1.2 0.4,-1.3 0.4,-0.8 1.0,-0.7 0.4,-0.8 0.4,-0.3 1.0,-0.3 0.4,-0.3 0.4,0.0s 0.2,-1.2 0.5,-0.5 0.9,-1.2s 0.4,0.0 0.3,-1.3 1.0,-1.0 0.3,-0.7 1.0,-0.4 0.3,0.0s 0.5,0.1 0.3,-1.3 0.8,-1.2 0.4,-0.7s 0.5,0.0 0.1,-0.6 0.5,-1.2 0.9,-0.7 0.5,0.0s 0.5,-0.0 0.5,-1.2 0.5,0.0s 0.5,0.0 0.4,-1.3 1.0,-0.8 0.5,0.0s 0.4,0.0 0.4,-1.3 1.0,-1.2 0.4,-1.3 0.4,-0.8 1.0,-0.7 0.4,-0.8 0.4,-0.3 1.0,-0.3 0.4,-0.3 0.4,0.0s 0.5,0.1 0.3,-1.3 0.8,-1.2 0.4,-0.7s 0.5,0.0 0.5,-0.7 0.9,-1.2 0.5,-0.7 0.1,-1.2 0.5,-0.7 0.5,0.0ssss");
            program.put("Dunno", "s 0.7,0.5 -0.7,-0.5 -0.3,-1.0s 0.7,-0.5 -0.7,0.5 -0.3,1.0");
            program.put("Lobster",
                    "s -0.7,0.8 0.2,0.1 -0.9,-0.3 0.1,0.7 -0.9,1.5 0.5,1.7 0.0,-0.1fs 1.0,0.1 0.5,-1.7 1.9,-1.5 0.9,-0.7 1.9,0.3 0.8,-0.1 1.7,-0.8f");
            program.put("Zigsaw", "s 0.5,0.6 -0.8,-1.7 0.4,-1.7 0.6,-0.6 0.9,-1.2f");
            program.put("Plant", "s 1.2,1.1 0.2,0.9 -0.7,-0.1 1.1,0.7 -0.1,0.0f");
            program.put("Prongs", "s 1.2,1.4 0.0,0.0 1.2,-1.4 0.0,0.0");
            save();
        } catch (JSONException e) {
        }
    }

    public void initStitches() {
        try {
            if (!this.settings.has("Stitch")) {
                this.settings.put("Stitch", new JSONObject());
            }
            // Entries are keyed by numbers that start at the "Stitch" count, skipping keys in use.
            // Example: 3 stitches "0" to "2" and 4 presets give keys "3" to "6".
            JSONObject stitch = this.settings.getJSONObject("Stitch");
            // Each preset stroke is a float array, which ShapePath.toPathString turns into the
            // text that is stored.
            float[][] pathVectors = ShapePath.presetStrokes();
            // Preset entries are numbered after the current stitch count.
            int index = getCount("Stitch");
            for (float[] aData : pathVectors) {
                while (stitch.has(Integer.toString(index))) index++;
                stitch.put(Integer.toString(index), ShapePath.toPathString(aData));
                // Moves past the key just written so the next preset cannot overwrite it.
                index++;
            }
            save();
        } catch (JSONException e) {
        }
    }

    /**
     * Only a failure to open the file falls back to defaults, as on first run when the file does
     * not exist yet. A file that opens but fails to parse gives an empty settings object through
     * readJson, with no sections and no presets.
     */
    public void loadFile() {
        try {
            this.settings = readJson(this.context.openFileInput("te.tej"));
        } catch (IOException e) {
            loadDefaults();
        }
    }

    /**
     * Writes compact JSON using the platform default charset for getBytes, while readJson decodes
     * as UTF-8. These match on Android, where the default charset is UTF-8.
     */
    public void save() {
        try (FileOutputStream out = this.context.openFileOutput("te.tej", Context.MODE_PRIVATE)) {
            // MODE_PRIVATE replaces the file. Write errors are dropped, so the
            // file can lag behind memory.
            out.write(this.settings.toString().getBytes());
        } catch (IOException e) {
        }
    }
}
