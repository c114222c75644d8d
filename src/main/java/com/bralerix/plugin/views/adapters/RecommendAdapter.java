/*
 * Backs a recycler list whose adapter position 0 is a header, position 1 is an optional native ad
 * card once an ad arrives, and every later position is a theme tile. The adapter always inflates
 * the views and binds them, and the holders handle clicks. The shared offset mRetainedCount is the
 * number of leading non-theme rows, and it maps adapter positions to indexes in mThemes. Calling
 * onAdLoaded flips isAdViewLoaded and refreshes the list, so every theme shifts down by one row.
 * The header holder loads a banner ad until one has loaded, and isInflate records that.
 */
package com.bralerix.plugin.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bralerix.plugin.R;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.kika.http.NetworkTools;
import com.bralerix.plugin.kika.utils.DataTools;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.models.Theme;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.AppUtils;
import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private State mState;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_AD = 2;
    private Context mContext;
    private List<Theme> mThemes;
    /**
     * Base item margin in pixels. Each new ViewHolder reads it from the layout, and AdViewHolder
     * falls back to 4dp while it is still 0. The doubled value is used on the side a tile is
     * pushed toward.
     */
    public int mMarginLeft;
    private boolean isInflate;
    //判断是否有广告位
    private boolean isAdViewLoaded = false;
    /**
     * Count of leading non-theme rows: 1 for the header, or 2 once the ad row exists. getItemCount
     * raises it and nothing lowers it again.
     */
    private int mRetainedCount=1;
    private NativeAd mNativeAd;

    public RecommendAdapter(Context context){
        mContext=context;
        if(mNativeAd!=null&&mNativeAd.isAdLoaded())isAdViewLoaded=true;
    }
    public void setData(List<Theme> data){
        mThemes=data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == VIEW_TYPE_HEADER){
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.acitivity_main_header, parent, false);
            holder = new HeaderViewHolder(v);
        }else if(viewType==VIEW_TYPE_NORMAL){
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_theme, parent, false);
            holder = new ViewHolder(v);
        }else {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_theme_ad, parent, false);
            holder = new AdViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header at position 0 needs no binding or margins.
        if(position==0)return;
        boolean setMarginLeft = true;
        ViewGroup.MarginLayoutParams lp;
        if(holder instanceof AdViewHolder){
            lp=(GridLayoutManager.LayoutParams) ((AdViewHolder)holder).mCardView.getLayoutParams();
        }else {
            // Turns the adapter position into a theme index. For example, with the ad loaded,
            // position 2 becomes theme 0.
            position-=mRetainedCount;
            ((ViewHolder)holder).mRecommendIV.setImage(mThemes.get(position).icon);
            ((ViewHolder)holder).mRecommendIV.setTitle(mThemes.get(position).name);
            // The cast requires the tile's parent in recommend_theme to be a LinearLayout, or it
            // throws ClassCastException.
            lp=(LinearLayout.LayoutParams) ((ViewHolder)holder).mRecommendIV.getLayoutParams();
        }
        // The parity flips when the ad row is present so tiles keep alternating. With the ad, the
        // ad row (position 1) is odd and doubles its left margin, theme 0 is even and doubles its
        // right margin, and theme 1 doubles its left. Without the ad, theme 0 doubles left and
        // theme 1 doubles right.
        if(isAdViewLoaded){
            if(position%2==0)setMarginLeft=false;
        }else {
            if(position%2!=0)setMarginLeft=false;
        }
        if(setMarginLeft){
            // If the doubled margin is already on this side, a recycled holder needs no new layout
            // params.
            if(lp.leftMargin==mMarginLeft*2)return;
            lp.setMargins(mMarginLeft*2, mMarginLeft, mMarginLeft, mMarginLeft);
        }else {
            if(lp.rightMargin==mMarginLeft*2)return;
            lp.setMargins(mMarginLeft, mMarginLeft, mMarginLeft*2, mMarginLeft);
        }
        // The margins were changed on the params object, and setLayoutParams applies them to the
        // view.
        if(holder instanceof AdViewHolder){
            ((AdViewHolder)holder).mCardView.setLayoutParams(lp);
        }else {
            ((ViewHolder)holder).mRecommendIV.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        // When the ad row is present, the offset counts it. With 10 themes and an ad, this returns
        // 12. With null themes, only the header row, plus the ad row if it exists, is counted.
        if(isAdViewLoaded)mRetainedCount=2;
        return null==mThemes?mRetainedCount:mThemes.size()+mRetainedCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount and onBindViewHolder: header first, the ad only at position
        // 1 when loaded, and themes after that.
        if(position==0){
            return VIEW_TYPE_HEADER;
        }else {
            if(isAdViewLoaded){
                return position==1?VIEW_TYPE_AD:VIEW_TYPE_NORMAL;
            }else {
               return VIEW_TYPE_NORMAL;
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public HeaderViewHolder(View headerView) {
            super(headerView);
            Button activateTV=headerView.findViewById(R.id.btn_active);
            activateTV.setText(R.string.activate);
            TextView moreThemeTV=headerView.findViewById(R.id.btn_more_theme);
            activateTV.setOnClickListener(this);
            moreThemeTV.setOnClickListener(this);
            // The banner is requested only until one has loaded. After that, newly created headers
            // skip the request.
            if(!isInflate){
                setAdmobBannerAd(headerView);
            }

        }

        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.btn_active:
                    // With no State set, the activate click does nothing and is not tracked.
                    if (null != mState) {
                        mState.action(mContext);
                        Tracker.onEvent(mContext, "plugin_apk",
                                "active_click");
                    }
                    break;
                case R.id.btn_more_theme:
                    intent = new Intent(mContext, NavigationActivity.class);
                    mContext.startActivity(intent);
                    // Shows an ad for the "more" banner unit id after starting the navigation
                    // screen.
                    AdmobUtils.show(mContext.getString(R.string.banner_ad_unit_id_more));
                    Tracker.onEvent(mContext, "plugin_apk",
                            "more_click");
                    break;
                default:
                    break;
            }
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        SingleThemeView mRecommendIV;
        public ViewHolder(View itemView) {
            super(itemView);
            mRecommendIV=itemView.findViewById(R.id.iv_recommend);
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) mRecommendIV.getLayoutParams();
            // Every theme holder overwrites the shared base margin with the left margin from its
            // layout.
            mMarginLeft = lp.leftMargin;
            mRecommendIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Theme theme;
                    // The holder may be detached or pending removal, and then there is no theme to
                    // open.
                    if(getAdapterPosition()==RecyclerView.NO_POSITION)return;
                    // Subtracts the leading-row offset, just as onBindViewHolder does, to find the
                    // clicked theme.
                    theme = mThemes.get(getAdapterPosition()-mRetainedCount);
                    String pkgName = theme.packageName;
                    // A theme without a package name is ignored, with no store page and no event.
                    if(!TextUtils.isEmpty(pkgName)){
                        AppUtils.gotoGooglePlay(mContext, pkgName);
                        HashMap<String, String> map = new HashMap<>();
                        // Reports the 1-based adapter position, which includes the header and ad
                        // rows. For example, theme 0 with the ad loaded reports "3".
                        map.put("item_id", String.valueOf(getAdapterPosition()+1));
                        Tracker.onEvent(mContext, "plugin_apk",
                                "guess_click", map);
                }
                }
            });
        }
    }
    public class AdViewHolder extends RecyclerView.ViewHolder{
        FrameLayout mCardView;
        MediaView mMediaView;
        TextView mNativeAdCallToAction;
        AdChoicesView mAdChoicesView;
        public AdViewHolder(View view) {
            super(view);
            mCardView= view.findViewById(R.id.ad_unit);
            mMediaView = view.findViewById(R.id.native_ad_media);
            mNativeAdCallToAction=view.findViewById(R.id.nativeAdCallToAction);
            // Without a native ad, the card stays unbound and keeps its default margins.
            if (mNativeAd == null)return;
            mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
            mNativeAd.getAdCoverImage();
            mMediaView.setNativeAd(mNativeAd);
            if(mAdChoicesView==null){
                mAdChoicesView=new AdChoicesView(view.getContext(),mNativeAd,true);
            }
            ((FrameLayout)view).addView(mAdChoicesView);
            mNativeAd.registerViewForInteraction(view);
            // The cast requires the card to be a direct child of a grid-managed RecyclerView.
            ViewGroup.MarginLayoutParams lp =
                    (GridLayoutManager.LayoutParams) mCardView.getLayoutParams();
            // The ad row comes before any theme row, so the base margin may not have been read
            // yet, and 4dp is used instead.
            if(mMarginLeft==0)mMarginLeft = DataTools.dp2px(view.getContext(), 4);
            // The ad card sits at the odd position 1, so it gets the doubled left margin, matching
            // onBindViewHolder.
            if(lp.leftMargin==mMarginLeft*2)return;
            lp.setMargins(mMarginLeft*2, mMarginLeft, mMarginLeft, mMarginLeft);
            mCardView.setLayoutParams(lp);
        }
    }
    /**
     * A null ad is ignored. Otherwise the full refresh makes getItemCount add the ad row and move
     * every theme down one position.
     */
    public void onAdLoaded(NativeAd nativeAd) {
        if(nativeAd!=null){
            mNativeAd=nativeAd;
            isAdViewLoaded = true;
            notifyDataSetChanged();
        }
    }
    private void setAdmobBannerAd(final View headerView){
        final AdView adView=headerView.findViewById(R.id.adView);
        if(!isInflate){
            // The banner stays hidden until it loads. The loading indicator shows only when a
            // network is connected, but the request is still sent without one.
            adView.setVisibility(View.GONE);
            if(NetworkTools.isNetworkConnected(mContext)){
                startAnim(headerView);
            }else {
                stopAnim(headerView);
            }
        }

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load leaves the banner hidden. isInflate stays false, so the next
                // header created tries again.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(adView.getVisibility()!=View.VISIBLE){
                    adView.setVisibility(View.VISIBLE);
                    stopAnim(headerView);
                }
                // Marks the banner as loaded so later HeaderViewHolders do not request it again.
                isInflate=true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    private void startAnim(View view){
        // Shows the loading indicator by making it visible, with no animation call.
        View loadingIndicatorView=view.findViewById(R.id.LoadingIndicatorView);
        loadingIndicatorView.setVisibility(View.VISIBLE);
    }
    private void stopAnim(View view){
        // Hides the loading indicator by setting it to GONE.
        View loadingIndicatorView=view.findViewById(R.id.LoadingIndicatorView);
        loadingIndicatorView.setVisibility(View.GONE);
    }

    /**
     * Supplies the State whose action the activate button runs. Until this is called, the button
     * has no effect.
     */
    public void setState(State state) {
        this.mState=state;
    }
}
