/*
 * Lists the built-in heart animation effects and builds each one's file paths: icon, zip archive,
 * unpacked frame folder and every numbered frame. The static EFFECTS list is filled once, when the
 * class loads. getFramePaths and getFramePattern share the name_%03d.png naming, so a frame list
 * and a pattern for the same effect refer to the same files.
 */
package com.renrara.videomaker.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.renrara.videomaker.resource.EffectFolder;

public class HeartEffect {
    /**
     * Filled by the static block below; each entry uses its name as its asset name and folder
     * name. The list is public and can be modified by callers.
     */
    public static final List<HeartEffect> EFFECTS = new ArrayList<>();

    static {
        // Arguments are name, frame count and frame rate; for example, heart_spiral has 90 frames
        // at 30, which lasts 3 seconds when played at that rate.
        EFFECTS.add(new HeartEffect("heart_spiral", 90, 30));
        EFFECTS.add(new HeartEffect("heart_particles_2", 133, 30));
        EFFECTS.add(new HeartEffect("particle_heart_light_1", 176, 25));
        EFFECTS.add(new HeartEffect("doves_heart_4", 770, 30));
        EFFECTS.add(new HeartEffect("doves_heart_fx", 272, 30));
        EFFECTS.add(new HeartEffect("firework_heart_red", 85, 25));
        EFFECTS.add(new HeartEffect("bokeh_heart_looped", 552, 30));
        EFFECTS.add(new HeartEffect("falling_love_hearts_2", 303, 30));
        EFFECTS.add(new HeartEffect("falling_love_hearts_3", 286, 30));
        EFFECTS.add(new HeartEffect("firework_heart_yellow", 85, 25));
        EFFECTS.add(new HeartEffect("heart_forming", 198, 30));
        EFFECTS.add(new HeartEffect("heart_forming_2", 198, 30));
        EFFECTS.add(new HeartEffect("heart_frame", 300, 30));
        EFFECTS.add(new HeartEffect("heart_particles", 133, 30));
        EFFECTS.add(new HeartEffect("hearts_flowing_down", 450, 30));
        EFFECTS.add(new HeartEffect("particle_heart_light_2", 226, 25));
        EFFECTS.add(new HeartEffect("particle_heart_light_3", 226, 25));
        EFFECTS.add(new HeartEffect("particles_heart_8", 601, 30));
        EFFECTS.add(new HeartEffect("rose_heart", 361, 30));
    }

    private String name;
    private int frameCount;
    private int frameRate;
    private String assetName;

    /**
     * Reuses the name as the asset name; every entry in EFFECTS is built through this constructor.
     */
    private HeartEffect(String name, int frameCount, int frameRate) {
        this(name, name, frameCount, frameRate);
    }

    private HeartEffect(String name, String assetName, int frameCount, int frameRate) {
        this.name = name;
        this.assetName = assetName;
        this.frameCount = frameCount;
        this.frameRate = frameRate;
    }

    public String getIconPath() {
        return String.format("%s%s", EffectFolder.EFFECT_ICON.getFolderPath(), name + ".png");
    }

    /**
     * Lists frames 0 to frameCount-1, and a count of zero gives an empty list. For example, folder
     * /x and heart_spiral give /x/heart_spiral/heart_spiral_000.png through
     * /x/heart_spiral/heart_spiral_089.png on Android.
     */
    public List<String> getFramePaths(String folderPath) {
        List<String> paths = new ArrayList<>(frameCount);
        for (int i = 0; i < frameCount; i++) {
            paths.add(buildFramePath(folderPath, i));
        }
        return paths;
    }

    private String buildFramePath(String folderPath, int order) {
        String folderName = name + "/";
        // %03d pads the index to three digits, so frame 7 becomes _007; indices above 999 print
        // with four digits.
        String frameName = String.format("%s%s%s", name, String.format("_%03d", order), ".png");
        return String.format("%s%s%s", folderPath + File.separator, folderName, frameName);
    }

    /**
     * Gives destPath, the effect name and a trailing separator; for example, /x and heart_spiral
     * give /x/heart_spiral/ on Android.
     */
    public String getFolderPath(String destPath) {
        String folderName = name + File.separator;
        return String.format("%s%s", destPath + File.separator, folderName);
    }

    /**
     * The %03d stays as literal text for a later formatter to fill, giving, for example,
     * heart_spiral_%03d.png.
     */
    public String getFramePattern() {
        return String.format("%s%s%s", name, "_%03d", ".png");
    }

    /**
     * Gives, for example, effects/heart_spiral.zip on Android.
     */
    public String getZipPath() {
        return String.format("%s%s%s", EffectFolder.EFFECT.getFolderPath(), name, ".zip");
    }

    public int getFrameRate() {
        return frameRate;
    }

    public String getAssetName() {
        return assetName;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
