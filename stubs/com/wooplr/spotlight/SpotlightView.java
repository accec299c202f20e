// Stand-in for the Spotlight library (not served by any registry here), written from the app's
// calls: an overlay in the mask colour, over the whole activity, with the heading and subheading
// texts; a tap (or Back) dismisses it and, with performClick, also clicks the target. Its
// animations are not drawn.
package com.wooplr.spotlight;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpotlightView extends FrameLayout {
    private View target;
    private boolean performClick;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;

    private SpotlightView(Activity activity) {
        super(activity);
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (performClick && target != null) {
            target.performClick();
        }
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView view;
        private final TextView heading;
        private final TextView subHeading;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new SpotlightView(activity);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            heading = new TextView(activity);
            subHeading = new TextView(activity);
            texts.addView(heading);
            texts.addView(subHeading);
            view.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        /**
         * This and the next five builder calls ignore their arguments, so no reveal, text fade or
         * line-and-arc animation is drawn and the overlay can be dismissed at once; the Spotlight
         * library uses them to time and colour those animations.
         */
        public Builder introAnimationDuration(long millis) {
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            return this;
        }

        public Builder fadeinTextDuration(long millis) {
            return this;
        }

        public Builder lineAnimDuration(long millis) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            return this;
        }

        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder headingTvColor(int color) {
            heading.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int sp) {
            heading.setTextSize(sp);
            return this;
        }

        public Builder headingTvText(String text) {
            heading.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            subHeading.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int sp) {
            subHeading.setTextSize(sp);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            subHeading.setText(text);
            return this;
        }

        /**
         * The mask fills the whole overlay in one colour, with no lit opening around the target as
         * the Spotlight library draws.
         */
        public Builder maskColor(int color) {
            view.setBackgroundColor(color);
            return this;
        }

        public Builder target(View target) {
            view.target = target;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            view.dismissOnBackPress = dismiss;
            return this;
        }

        public SpotlightView show() {
            view.setClickable(true);
            view.setOnClickListener(v -> {
                if (view.dismissOnTouch) {
                    view.dismiss();
                }
            });
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener((v, keyCode, event) -> {
                boolean back = keyCode == KeyEvent.KEYCODE_BACK && view.dismissOnBackPress;
                if (back && event.getAction() == KeyEvent.ACTION_UP) {
                    view.dismiss();
                }
                return back;
            });
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.requestFocus();
            return view;
        }
    }
}
