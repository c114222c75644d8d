/*
 * Builds the whole screen in code: a RecyclerView with a two-column GridLayoutManager becomes the
 * content view, and an anonymous adapter inflates one recommend_theme cell per theme. The theme
 * list is read from DataCenter once, in onCreate, so themes stored after that appear only in a new
 * instance of this activity. Each bound cell passes the theme's title and icon URL to its
 * SingleThemeView, and its click passes the theme's package name to AppUtils.
 */
package com.bralerix.plugin.kika;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activities.BaseActivity;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.models.RecommendData;
import com.bralerix.plugin.models.Theme;
import com.bralerix.plugin.utils.AppUtils;

import java.util.Collections;
import java.util.List;

/**
 * More themes: every theme that DataCenter holds, in a 2-column grid; a click opens the theme's
 * Google Play page.
 */
public class NavigationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecommendData recommendData = DataCenter.getInstance().getRecommendData();
        // A null RecommendData (nothing stored yet) or a null list becomes an empty list, so
        // getItemCount returns 0 rather than throwing.
        final List<Theme> themes = recommendData == null || recommendData.themes == null
                ? Collections.<Theme>emptyList() : recommendData.themes;
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_theme, parent, false);
                // The subclass body is empty because RecyclerView.ViewHolder is abstract and needs
                // a concrete type.
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Positions run from 0 to themes.size() - 1, the count that getItemCount reports,
                // so this index stays in range.
                final Theme theme = themes.get(position);
                SingleThemeView themeView = holder.itemView.findViewById(R.id.iv_recommend);
                themeView.setTitle(theme.name);
                themeView.setImage(theme.icon);
                // A recycled cell gets a new listener on every bind, so a click always uses the
                // theme bound last.
                themeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.gotoGooglePlay(NavigationActivity.this, theme.packageName);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return themes.size();
            }
        });
        setContentView(recyclerView);
    }
}
