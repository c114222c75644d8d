/*
 * Builds a vertical layout in code: a 96 dp high, center-cropped ImageView above a centered
 * TextView. Icons are fetched with no cache: each new URL starts a plain thread that opens the URL
 * stream and decodes it, then posts the bitmap to ThreadService's main Handler. mImageUrl, the
 * last URL requested, is the only state that the binding code and those posted callbacks share.
 */
package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.plugin.kika.common.service.ThreadService;
import com.bralerix.plugin.kika.download.utils.Logger;
import com.bralerix.plugin.kika.utils.DataTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A theme's icon over its title.
 */
public class SingleThemeView extends LinearLayout {
    private static final int PLACEHOLDER_COLOR = 0xFFBDBDBD;

    private final ImageView mImageView;
    private final TextView mTitleView;
    /**
     * The URL last passed to setImage; a finished download is shown only while it still equals
     * this.
     */
    private String mImageUrl;

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, DataTools.dp2px(context, 96)));
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Shows the placeholder, then the icon once a background thread has downloaded it. A view that
     * was bound to another URL meanwhile keeps its newer icon.
     */
    public void setImage(final String url) {
        // Binding the same non-null URL again, as a recycled cell often is, keeps the current
        // image and starts no second download. A null URL always goes on to reset the placeholder.
        if (url != null && url.equals(mImageUrl)) return;
        mImageUrl = url;
        mImageView.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
        // A null or empty URL stops here and leaves the gray placeholder showing.
        if (TextUtils.isEmpty(url)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download, or data that decodeStream cannot decode (it then returns
                // null), leaves the placeholder.
                if (bitmap == null) return;
                ThreadService.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a view bound to URL A is rebound to B before A finishes; A's
                        // bitmap then arrives, A differs from mImageUrl (B), and the bitmap is
                        // dropped.
                        if (url.equals(mImageUrl)) {
                            mImageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // The exception's message can be null; Logger prints it as "null".
            Logger.e(e.getMessage());
            return null;
        }
    }
}
