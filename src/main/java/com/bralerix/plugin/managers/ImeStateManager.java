/*
 * Picks which installed keyboard app to act on and wraps it in a State that tells the caller what
 * to do next. setKeyboardInfos must be called first; it sorts the candidates in place by
 * KeyboardInfo's natural order, and that order sets their priority. getState walks that order and
 * checks installation, minimum version and whether the keyboard is the current default input
 * method. It returns a state for the first check that fails, or a ready state when all of them
 * pass.
 */
package com.bralerix.plugin.managers;

import android.content.Context;

import com.bralerix.plugin.configs.ImeVersionConfig;
import com.bralerix.plugin.models.KeyboardInfo;
import com.bralerix.plugin.state.EmojiReadyState;
import com.bralerix.plugin.state.EmptyState;
import com.bralerix.plugin.state.InactiveState;
import com.bralerix.plugin.state.LowVersionState;
import com.bralerix.plugin.state.NotInstalledState;
import com.bralerix.plugin.state.SoundReadyState;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.state.StickerReadyState;
import com.bralerix.plugin.state.ThemeReadyState;
import com.bralerix.plugin.utils.AppUtils;

import java.util.Collections;
import java.util.List;

/**
 * include: {
 * 1.Store target IME info.
 * 2.Provide state
 * }
 */
public class ImeStateManager {
    private static ImeStateManager sInstance;

    /**
     * Held by reference and sorted in place rather than copied; when it is null or empty, getState
     * returns EmptyState.
     */
    private List<KeyboardInfo> keyboardInfos;

    public synchronized static ImeStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImeStateManager();
        }
        return sInstance;
    }

    private ImeStateManager() {
    }

    /**
     * set keyboardInfos and sort them.
     *
     * @param keyboardInfos potential support ime packagenames and version map
     */
    public void setKeyboardInfos(List<KeyboardInfo> keyboardInfos) {
        this.keyboardInfos = keyboardInfos;
        if (this.keyboardInfos != null) {
            Collections.sort(this.keyboardInfos);
        }
    }

    /**
     * get which ime should operate.
     * <p>
     * ensure which should be target ime will be operate.
     *
     * @param context context
     * @return suit IME status
     */
    public State getState(Context context) {
        if (keyboardInfos == null || keyboardInfos.size() == 0) {
            return new EmptyState(null);
        }

        // Stays null when no candidate is installed; otherwise the first installed candidate in
        // sorted order wins.
        String targetPackageName = null;
        for (KeyboardInfo info : keyboardInfos) {
            if (AppUtils.isPackageInstalled(context, info.packageName) ) {
                // 如果不是主题，忽略 inputtype 版本的键盘
                if (!"themeTheme_anchor_galaxy_kika".startsWith("theme") && info.packageName.equals(ImeVersionConfig.LITE_PKG_NAME)) {
                    continue;
                }
                targetPackageName = info.packageName;
                break;
            }
        }

        if (targetPackageName == null) {
            // Nothing is installed, so the state names the first candidate after sorting.
            return new NotInstalledState(keyboardInfos.get(0).packageName);
        }

        // getPackageVersion yields 0 when the lookup fails, so, for example, a local version of 0
        // against a support version of 5 returns LowVersionState.
        int localVersion = AppUtils.getPackageVersion(context, targetPackageName);
        int supportVersion = ImeVersionConfig.getSupportVersion(targetPackageName);
        if (localVersion < supportVersion) {
            return new LowVersionState(targetPackageName);
        }
        // Passes only when the target is the currently selected default input method; being
        // enabled in settings is not enough.
        boolean isActivated = AppUtils.isImeActivated(context, targetPackageName);
        if (!isActivated) {
            return new InactiveState(targetPackageName);
        }

        // The fixed string starts with "theme", so every target that gets this far yields
        // ThemeReadyState.
        if ("themeTheme_anchor_galaxy_kika".startsWith("theme")) {
            return new ThemeReadyState(targetPackageName);
        }

        if ("themeTheme_anchor_galaxy_kika".startsWith("emoji")) {
            return new EmojiReadyState(targetPackageName);
        }

        if ("themeTheme_anchor_galaxy_kika".startsWith("sticker")) {
            return new StickerReadyState(targetPackageName);
        }
        
        if ("themeTheme_anchor_galaxy_kika".startsWith("sound")) {
            return new SoundReadyState(targetPackageName);
        }

        return new EmptyState(null);
    }
}
