package com.bralerix.plugin.models;

import java.util.List;

/**
 * The data service's answer, as Gson reads it.
 */
public class RecommendData {
    /**
     * Null when the answer has no themes field; NavigationActivity then shows nothing.
     */
    public List<Theme> themes;
}
