/*
 * Picks a url from the image's sizes and the stub from the call's options, or else from the view's
 * ErrorDesc. It then hands the load to Glide with centre cropping and optional rounded corners.
 * With no url, any running load is cleared and the stub is shown directly, so a reused view keeps
 * no old picture.
 */
package com.elberex.core.view.image;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.commonresources.data.api.Image;

/**
 * Image view that loads an Image from the server at the wanted size, with rounded corners, and
 * shows the stub of its ErrorDesc while there is no picture or the load fails.
 */
public class ElberexImageView extends AppCompatImageView {

    /**
     * Corner radius in pixels, used only when ImageOptions.round is 0. Setting it does not reload
     * a shown image.
     */
    private float radius = 0f;
    @Nullable
    private ErrorDesc errorDesc;

    public ElberexImageView(Context context) {
        super(context);
    }

    public ElberexImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ElberexImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Nullable
    public ErrorDesc getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(@Nullable ErrorDesc errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setImage(@Nullable Image image) {
        // Without options the original size is asked for, and the view's own stub and radius
        // apply.
        setImage(image, new ImageOptions(Image.Size.ORIGIN));
    }

    public void setImage(@Nullable Image image, ImageOptions options) {
        // A stub in the options wins for this call only; the errorDesc field stays unchanged.
        ErrorDesc stub = options.getErrorDesc() != null ? options.getErrorDesc() : errorDesc;
        String url = image == null ? null : urlFor(image, options.getSize());
        if (url == null) {
            Glide.with(this).clear(this);
            setImageDrawable(stubDrawable(stub));
            return;
        }
        // A positive round wins; otherwise the radius is rounded, so 7.6f gives 8. If the result
        // is 0, only centre cropping is applied.
        int corners = options.getRound() > 0 ? options.getRound() : Math.round(radius);
        RequestOptions requestOptions = corners > 0
                ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners(corners))
                : new RequestOptions().transform(new CenterCrop());
        // One stub drawable serves both as the placeholder while loading and as the error picture.
        Drawable stubDrawable = stubDrawable(stub);
        Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .placeholder(stubDrawable)
                .error(stubDrawable)
                .into(this);
    }

    /**
     * The url of the wanted size, or of the next larger size that has one.
     */
    @Nullable
    static String urlFor(Image image, Image.Size size) {
        // Follows getNextSize until a size has a non-empty url. A null next size ends the walk,
        // and the resulting null makes setImage show the stub.
        for (Image.Size current = size; current != null; current = current.getNextSize()) {
            ApiFile file = image.getSizeMap().get(current);
            if (file != null && file.getUrl() != null && !file.getUrl().isEmpty()) {
                return file.getUrl();
            }
        }
        return null;
    }

    @Nullable
    private Drawable stubDrawable(@Nullable ErrorDesc stub) {
        if (stub == null) return null;
        Drawable background = stub.getBackgroundResource() != 0
                ? new ColorDrawable(ContextCompat.getColor(getContext(), stub.getBackgroundResource()))
                : null;
        Drawable placeholder = stub.getPlaceholderResource() != 0
                ? ContextCompat.getDrawable(getContext(), stub.getPlaceholderResource())
                : null;
        if (background == null) return placeholder;
        if (placeholder == null) return background;
        // The colour is the bottom layer, so the placeholder is drawn over it.
        return new LayerDrawable(new Drawable[]{background, placeholder});
    }
}
