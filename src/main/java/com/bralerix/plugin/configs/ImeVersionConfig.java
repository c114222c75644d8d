/*
 * Holds, for each keyboard package, the lowest version code that supports each kind of add-on:
 * themes, emoji, stickers and sounds. The static block fills four insertion-ordered maps, and
 * getSupportVersion picks one of them by testing the prefix of a fixed string, then looks the
 * package up in it.
 */
package com.bralerix.plugin.configs;

import java.util.LinkedHashMap;

public class ImeVersionConfig {

    public static final String KIKA_PKG_NAME = "com.qisiemoji.inputmethod";
    public static final String IKEY_PKG_NAME = "com.emoji.ikeyboard";
    public static final String PRO_PKG_NAME = "com.emoji.coolkeyboard";
    public static final String LITE_PKG_NAME = "com.ikeyboard.theme.petal";


    public static LinkedHashMap<String, Integer> themeSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> emojiSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> stickerSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> soundSupportImeVersionMap = new LinkedHashMap<>();

    public ImeVersionConfig() {
    }

    static {

        // Only the theme map lists the lite package; the emoji, sticker and sound maps have three
        // entries each.
        themeSupportImeVersionMap.put(KIKA_PKG_NAME, 129);
        themeSupportImeVersionMap.put(PRO_PKG_NAME, 10);
        themeSupportImeVersionMap.put(IKEY_PKG_NAME, 34);
        themeSupportImeVersionMap.put(LITE_PKG_NAME, 1);

        emojiSupportImeVersionMap.put(KIKA_PKG_NAME, 159);
        emojiSupportImeVersionMap.put(PRO_PKG_NAME, 21);
        emojiSupportImeVersionMap.put(IKEY_PKG_NAME, 78);

        stickerSupportImeVersionMap.put(KIKA_PKG_NAME, 221);
        stickerSupportImeVersionMap.put(PRO_PKG_NAME, 81);
        stickerSupportImeVersionMap.put(IKEY_PKG_NAME, 131);

        soundSupportImeVersionMap.put(KIKA_PKG_NAME, 162);
        soundSupportImeVersionMap.put(PRO_PKG_NAME, 23);
        soundSupportImeVersionMap.put(IKEY_PKG_NAME, 51);

    }

    /**
     * The tested literal begins with theme, so the theme map is the one read; pkgName must be one
     * of its four keys, because a missing key gives null and unboxing it into int throws
     * NullPointerException.
     */
    public static int getSupportVersion(String pkgName) {
        int version = 0;
        if ("themeTheme_anchor_galaxy_kika".startsWith("theme")) {
            version = themeSupportImeVersionMap.get(pkgName);
        } else if ("themeTheme_anchor_galaxy_kika".startsWith("emoji")) {
            version = emojiSupportImeVersionMap.get(pkgName);
        } else if ("themeTheme_anchor_galaxy_kika".startsWith("sticker")) {
            version = stickerSupportImeVersionMap.get(pkgName);
        } else if ("themeTheme_anchor_galaxy_kika".startsWith("sound")) {
            version = soundSupportImeVersionMap.get(pkgName);
        }
        return version;
    }

}
