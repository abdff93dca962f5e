/*
 * A collapsible text block: a TextView clipped to maxLine lines, with a bar below it that expands
 * to the full text when tapped and collapses back on the next tap. The constructor order is
 * required: initalize creates the child views, initWithAttrs reads the XML attributes and sets the
 * text, and bindListener installs the toggle. setText posts its sizing work until after layout,
 * when the line count is known. It shows the bar only when the text has more than maxLine lines,
 * and re-installs the listener so the next tap expands again. Expanding animates the height to the
 * full line count and rotates the arrow 180 degrees; the label changes when the rotation ends.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.utils.DeviceUtils;

public class MoreTextView extends LinearLayout {

    protected TextView contentView;
    protected ImageView expandView;
    private View mInflate;
    private TextView mTvOpen;

    protected String text;
    protected float textSize;
    protected int textColor;
    /**
     * Defaults used when the XML omits an attribute.
     */
    public int defaultTextColor = Color.BLACK;
    /**
     * This value goes to getDimensionPixelSize as its fallback and is returned unchanged, so it
     * means 13 pixels, not 13 sp.
     */
    public int defaultTextSize = 13;
    public int defaultLine = 3; //最大行数
    /**
     * Number of lines shown while collapsed. It is 0 until initWithAttrs reads it.
     */
    protected int maxLine;

    public MoreTextView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // initWithAttrs and bindListener both use contentView, mInflate and mTvOpen, so initalize
        // must run first.
        initalize();
        initWithAttrs(context, attributeSet);
        bindListener();
    }

    protected void initWithAttrs(final Context context, AttributeSet attributeSet) {
        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MoreTextStyle);

        int color = a.getColor(R.styleable.MoreTextStyle_textColor, defaultTextColor);
        textSize = a.getDimensionPixelSize(R.styleable.MoreTextStyle_textSize, defaultTextSize);
        maxLine = a.getInt(R.styleable.MoreTextStyle_maxLine, defaultLine);
        text = a.getString(R.styleable.MoreTextStyle_text);

        // bindTextView already sets the text and the collapsed height. setText then repeats the
        // sizing after layout with the real line count.
        bindTextView(color, textSize, maxLine, text);
        setText(text);

        a.recycle();
    }

    protected void initalize() {
        setOrientation(VERTICAL);

        contentView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_text_view, this, false);
        // getLineHeight includes this extra 5 dp, so every height computed below as lines times
        // getLineHeight allows for the spacing.
        contentView.setLineSpacing(DeviceUtils.dip2px(5), 1);//设置行间距
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //展开
        mInflate = LayoutInflater.from(getContext()).inflate(R.layout.view_more, this, false);
        mTvOpen = (TextView) mInflate.findViewById(R.id.tv_open);
        expandView = (ImageView) mInflate.findViewById(R.id.iv_open);

        addView(mInflate);

    }

    protected void bindTextView(int textColor, float textSize, int maxLines, String textValue) {
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(textValue);
        // Fixes the height to exactly maxLines lines, whatever the text length. setText later
        // corrects it for shorter text.
        contentView.setHeight(contentView.getLineHeight() * maxLines);

    }

    protected void bindListener() {
        setOnClickListener(new OnClickListener() {
            // The expanded flag lives in this listener instance. Each bindListener call replaces
            // the listener and so resets the state to collapsed.
            boolean isExpand;

            @Override
            public void onClick(View v) {
                // When the bar is GONE because the text fits, taps do nothing.
                if (mInflate.getVisibility() != GONE) {
                    isExpand = !isExpand;//变换状态

                    contentView.clearAnimation();
                    // The start height is read after clearAnimation stops any running resize, so a
                    // tap during an animation continues from the current height.
                    final int startValue = contentView.getHeight();

                    final int delta;
                    final int duration = 200;
                    if (isExpand) {
                        // Example: 8 lines at line height 40 with a collapsed height of 120 give a
                        // delta of 200, so the view grows to 320.
                        delta = ((contentView.getLineCount()) * contentView.getLineHeight() - startValue);
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(200);
                        // fillAfter keeps the arrow at 180 degrees after the rotation ends.
                        rotateAnimation.setFillAfter(true);

                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mTvOpen.setText(getContext().getString(R.string.exhibition_detail_exhi_close));
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        expandView.startAnimation(rotateAnimation);
                    } else {
                        // Collapsing targets maxLine lines, so delta is negative. For example, 3 ×
                        // 40 − 320 = −200.
                        delta = (maxLine * contentView.getLineHeight())- startValue;
                        RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(200);
                        rotateAnimation.setFillAfter(true);
                        expandView.startAnimation(rotateAnimation);
                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mTvOpen.setText(getContext().getString(R.string.exhibition_detail_exhi_open));
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    // Each frame sets the height to startValue + delta × interpolatedTime. With
                    // the numbers above, the height halfway through is 120 + 200 × 0.5 = 220.
                    Animation animation = new Animation() {
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            contentView.setHeight((int) (startValue + delta * interpolatedTime));
                        }
                    };
                    animation.setDuration(duration);
                    contentView.startAnimation(animation);
                }
            }
        });

    }

    public TextView getTextView() {
        return contentView;
    }


    public void setText(CharSequence text) {
        if (text != null) {
            contentView.setText(text);
            // Posting defers the sizing until after the view has been laid out for the new text.
            // Before then, getLineCount can still reflect the old text or be 0.
            post(new Runnable() {
                @Override
                public void run() {
                    contentView.clearAnimation();
                    expandView.clearAnimation();
                    mTvOpen.setText(getContext().getString(R.string.exhibition_detail_exhi_open));
                    // Resets the arrow, the label and the expanded flag together, so a new text
                    // always starts collapsed.
                    bindListener();
                    // Example: with maxLine 3, a 2-line text gets a 2-line height and the bar is
                    // GONE. A 5-line text gets a 3-line height and the bar is VISIBLE.
                    if (contentView.getLineCount() <= maxLine) {
                        contentView.setHeight(contentView.getLineHeight() * contentView.getLineCount());

                    } else {
                        contentView.setHeight(contentView.getLineHeight() * maxLine);
                    }
                    mInflate.setVisibility(contentView.getLineCount() > maxLine ? VISIBLE : GONE);
                }
            });
        }
    }
}
