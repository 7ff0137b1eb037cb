/*
 * Static helpers that find child views by id under a View or an Activity and change their
 * visibility, text, colours, backgrounds, fonts, images, height or margins, plus fade-in and
 * fade-out animations. Most id-based helpers do nothing when the root is null, the id is zero or
 * not positive, or no matching view exists, so callers can pass ids that are absent from the
 * current layout. A TextStyle bundle is applied through setTextStyle, whose id-based overloads
 * look up the TextView and hand it to the TextView overload. The class keeps no state of its own.
 */
package a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class ViewUtils {

    /**
     * Shared by the View-based visi, invi and gone; an id of 0 is treated as no view and skipped,
     * and an id not found in the hierarchy is ignored rather than throwing.
     */
    private static void set(View root, int id, int visibility) {
        if (root == null || id == 0)
            return;
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Same lookup against the Activity's view hierarchy, so the Activity overloads behave like the
     * View ones.
     */
    private static void set(Activity root, int id, int visibility) {
        if (root == null || id == 0)
            return;
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout, while GONE also removes it from
     * layout.
     */
    public static void visi(View root, int id) {
        set(root, id, View.VISIBLE);
    }

    public static void invi(View root, int id) {
        set(root, id, View.INVISIBLE);
    }

    public static void gone(View root, int id) {
        set(root, id, View.GONE);
    }

    public static void visi(Activity root, int id) {
        set(root, id, View.VISIBLE);
    }

    public static void invi(Activity root, int id) {
        set(root, id, View.INVISIBLE);
    }

    public static void gone(Activity root, int id) {
        set(root, id, View.GONE);
    }


    /**
     * Fades in from alpha 0.1 to 1 over 600 ms on an accelerating curve; alpha is lowered before
     * the view is made visible so it does not appear at full opacity first, and 0.1 matches the
     * alpha animGone leaves behind.
     */
    public static void animVisi(final View root) {
        root.setAlpha(0.1f);
        root.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.ALPHA, 0.1f, 1.0f);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Fades from 1 to 0.1 over 300 ms and only then sets GONE; the view is made VISIBLE first so
     * the fade is seen even when it was hidden, and it stays at alpha 0.1 afterwards.
     */
    public static void animGone(final View root) {
        root.setAlpha(1.0f);
        root.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.ALPHA, 1.0f, 0.1f);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel too, so a cancelled fade
                // still leaves the view GONE.
                root.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    /**
     * A null text leaves the current text unchanged instead of clearing it.
     */
    public static void set(View view, int id, String text) {

        if (view != null && id != 0 && text != null) {
            TextView textView = view.findViewById(id);

            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    public static void setTextColor(View root, int id, int color) {
        // This and the other colour, background, font and image helpers require id > 0, so
        // negative ids are skipped as well as 0.
        if (root != null && id > 0) {
            TextView textView = root.findViewById(id);
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    public static void setBgColor(View root, int id, int bgColor) {
        if (root != null && id > 0) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setBackgroundColor(bgColor);
            }
        }
    }

    public static void setBgRes(View root, int id, int bgRes) {
        if (root != null && id > 0) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setBackgroundResource(bgRes);
            }
        }
    }

    public static void setFont(View root, int id, Typeface font) {
        if (root != null && id > 0) {
            View target = root.findViewById(id);
            if (target != null) {
                // EditText extends TextView, so the first branch already handles edit fields.
                if (target instanceof TextView) {
                    ((TextView) target).setTypeface(font);
                } else if (target instanceof EditText) {
                    ((EditText) target).setTypeface(font);
                }
            }
        }
    }

    public static void setFont(Activity root, int id, Typeface font) {
        if (root != null && id > 0) {
            View target = root.findViewById(id);
            if (target != null) {
                if (target instanceof TextView) {
                    ((TextView) target).setTypeface(font);
                } else if (target instanceof EditText) {
                    ((EditText) target).setTypeface(font);
                }
            }
        }
    }

    /**
     * ANDs with the complement of the underline bit, so only underlining is removed and any other
     * paint flags on the view are kept.
     */
    public static void clearTextUnderline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
    }

    /**
     * textStyle must be non-null; every field is applied except that underline is only ever
     * switched on here, so removing it needs clearTextUnderline.
     */
    public static void setTextStyle(TextView textView, TextStyle textStyle) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(textStyle.typeface);
        // textSize is taken as raw pixels, not sp, so any density or font-scale conversion must
        // already be done.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.textSize);
        textView.setTextColor(textStyle.textColor);
        textView.setAllCaps(textStyle.allCaps);
        // Letter spacing, measured in ems, only exists from API 21; older devices keep their
        // default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(textStyle.letterSpacing);
        }
        if (textStyle.lineSpacingMultiplier > 0) {
            textView.setLineSpacing(1.0f, textStyle.lineSpacingMultiplier);
        }
        if (textStyle.underline) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * The radio button variant applies only typeface, size, colour, caps and letter spacing; the
     * line spacing and underline fields are ignored.
     */
    public static void setTextStyle(AppCompatRadioButton textView, TextStyle textStyle) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(textStyle.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.textSize);
        textView.setTextColor(textStyle.textColor);
        textView.setAllCaps(textStyle.allCaps);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(textStyle.letterSpacing);
        }
    }


    /**
     * Unlike most id-based helpers, root must be non-null here and in the Activity overload.
     */
    public static void setTextStyle(View root, int id, TextStyle textStyle) {

        TextView textView = root.findViewById(id);

        if (textView != null) {
            setTextStyle(textView, textStyle);
        }
    }

    public static void setTextStyle(Activity root, int id, TextStyle textStyle) {
        TextView textView = root.findViewById(id);

        if (textView != null) {
            setTextStyle(textView, textStyle);
        }
    }

    /**
     * Arguments arrive as top, right, bottom, left but are passed on in Android's left, top,
     * right, bottom order; the view's layout params must be MarginLayoutParams or the cast throws
     * ClassCastException.
     */
    public static void setMargins(TextView textView, int top, int right, int bottom, int left) {
        if (textView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
    }

    /**
     * Width and height (pixels, or MATCH_PARENT / WRAP_CONTENT) and margins are written into the
     * same layout params object; unlike setMargins these parameters already come in left, top,
     * right, bottom order, and the view must be attached with MarginLayoutParams.
     */
    public static void setSizeAndMargins(ImageView imageView, int width, int height,
                                         int left, int top, int right, int bottom) {
        if (imageView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
    }

    public static void setSizeAndMargins(TextView textView, int width, int height,
                                         int left, int top, int right, int bottom) {
        if (textView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
    }

    public static void setSizeAndMargins(RelativeLayout layout, int width, int height,
                                         int left, int top, int right, int bottom) {
        if (layout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
    }


    /**
     * The height is changed only when the found view is a ViewGroup; a plain view such as a
     * TextView found by this id is left as it is.
     */
    public static void setHeight(View root, int id, int height) {
        View targetView = root.findViewById(id);
        if (targetView == null) {
            return;
        }
        if (targetView instanceof ViewGroup) {
            targetView.getLayoutParams().height = height;
        }
    }

    /**
     * Any non-null TextView gets the new height; its layout params must already exist.
     */
    public static void setHeight(TextView textView, int height) {
        if (textView == null) {
            return;
        }
        if (textView instanceof View) {
            textView.getLayoutParams().height = height;
        }
    }

    public static void setHeight(RelativeLayout layout, int height) {
        if (layout == null) {
            return;
        }
        if (layout instanceof RelativeLayout) {
            layout.getLayoutParams().height = height;
        }
    }

    /**
     * resId is the id of the ImageView to find, and corner is the drawable resource decoded into
     * the bitmap; the corner radius is fixed at 12 pixels.
     */
    public static void setImageViewRoundCorner(View view, int resId, int corner) {
        try {
            Resources res = view.getResources();
            ImageView imageView = view.findViewById(resId);
            Bitmap src = BitmapFactory.decodeResource(res, corner);
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(res, src);
            dr.setCornerRadius(12);
            imageView.setImageDrawable(dr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * src is a drawable resource id handed to setImageResource.
     */
    public static void setImgSrc(View view, int id, int src) {
        if (view != null && id > 0) {
            ImageView imageView = view.findViewById(id);
            if (imageView != null) {
                imageView.setImageResource(src);
            }
        }
    }
}
