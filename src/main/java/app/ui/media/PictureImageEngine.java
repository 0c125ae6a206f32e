package app.ui.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.jalvatro.dogthree.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import e.c.a.b_2;
import e.c.a.p.g_2;
import e.c.a.p.k.c_2;
import e.c.a.p.k.j_2;

/**
 * 图片选择器的图片加载引擎
 */
public class PictureImageEngine implements ImageEngine {

    /**
     * Lazily created shared instance; the second null check under the class lock stops two threads
     * that both saw null from each creating one.
     */
    public static PictureImageEngine instance;

    public static PictureImageEngine getInstance() {
        if (instance == null) {
            synchronized (PictureImageEngine.class) {
                if (instance == null) {
                    instance = new PictureImageEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        b_2.e(context).a(url).a(imageView);
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Exactly one of the two views is made visible per bitmap: the subsampling view for a long
        // image, the plain view otherwise. A null bitmap leaves both views as they were.
        b_2.e(context).a()
                .a(url)
                .b(new j_2<Bitmap>(imageView) {
                    @Override
                    public void a(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // The long view is reconfigured on every load, with quick scale,
                                // zoom and pan enabled and a 100 ms double-tap zoom.
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The bitmap is shown with a fresh view state rather than any
                                // earlier scale or position.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Same display rule as the overload above, plus loading callbacks. The callback may be
        // null, so every use is guarded.
        b_2.e(context).a()
                .a(url)
                .b(new j_2<Bitmap>(imageView) {
                    @Override
                    public void b(@Nullable Drawable errorDrawable) {
                        // The super call runs first so the base handling still happens before the
                        // loading indicator is hidden.
                        super.b(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void c(@Nullable Drawable placeholder) {
                        super.c(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void a(@Nullable Bitmap resource) {
                        // Hidden before the null check, so a load that delivers no bitmap still
                        // clears the indicator.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * 加载相册目录封面
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Folder covers use the placeholder drawable and are wrapped in a rounded drawable instead
        // of being set directly.
        b_2.e(context)
                .a()
                .a(url)
                .a(180, 180)
                .b()
                .a(0.5f)
                .a(new g_2().e(R.drawable.picture_image_placeholder))
                .b(new c_2(imageView) {
                    @Override
                    public void a(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The radius is in pixels, so 8 is not scaled by screen density.
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载gif
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        b_2.e(context).e().a(url).a(imageView);
    }

    /**
     * 加载网格图片
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Uses the same placeholder drawable as the folder covers.
        b_2.e(context)
                .a(url)
                .a(200, 200)
                .b()
                .a(new g_2().e(R.drawable.picture_image_placeholder))
                .a(imageView);
    }

}
