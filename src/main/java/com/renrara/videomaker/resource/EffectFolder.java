/*
 * Names the asset subfolders for effect archives and effect icons; getFolderPath appends the
 * platform separator, giving effects/ on Android.
 */
package com.renrara.videomaker.resource;

import java.io.File;

public enum EffectFolder {
    EFFECT("effects"),
    EFFECT_ICON("effect_icons");


    private String folderName;

    private EffectFolder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderName + File.separator;
    }

}
