package ben.ten.jos.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change animations. position is the page's offset from the centre: 0 shown, -1 one page
 * to the left, 1 one page to the right.
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        FLOW, DEPTH, ZOOM, SLIDE_OVER
    }

    private static final float MIN_SCALE = 0.75f;

    private final TransformType type;

    public ViewPagerTransformer(TransformType type) {
        this.type = type;
    }

    @Override
    public void transformPage(View page, float position) {
        float abs = Math.abs(position);
        float alpha = 1f, scale = 1f, translationX = 0f, rotationY = 0f;

        switch (type) {
            case FLOW:
                // The pages turn around their vertical axis as they move.
                rotationY = -30f * position;
                break;
            case DEPTH:
                // The page leaving to the right stays in place, fading and shrinking away.
                if (position > 0 && position < 1) {
                    alpha = 1f - position;
                    scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
                    translationX = -page.getWidth() * position;
                }
                break;
            case ZOOM:
                // Pages off centre are smaller and fainter.
                if (abs < 1) {
                    scale = Math.max(MIN_SCALE, 1f - abs * (1f - MIN_SCALE));
                    alpha = 0.5f + 0.5f * (1f - abs);
                }
                break;
            case SLIDE_OVER:
                // The left page stays in place and shrinks while the next one slides over it.
                if (position < 0 && position > -1) {
                    scale = MIN_SCALE + (1f - MIN_SCALE) * (1f + position);
                    translationX = page.getWidth() * -position;
                }
                break;
        }

        page.setAlpha(alpha);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(translationX);
        page.setRotationY(rotationY);
    }
}
