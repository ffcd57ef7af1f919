/*
 * Makes a Material button with fully rounded, pill-shaped ends by giving every corner a rounded
 * treatment sized at half the height. At runtime the constructor sets this shape once with a
 * relative size. In the layout editor that step is skipped, and each layout instead rebuilds the
 * shape with a fixed size.
 */
package com.zenrolio.foundation.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

public final class RoundedMaterialButton extends MaterialButton {

    public RoundedMaterialButton(Context context) {
        this(context, null);
    }

    public RoundedMaterialButton(Context context, AttributeSet attrs) {
        // Falls back to the theme's materialButtonStyle, so the two-argument constructor styles
        // the button like a standard MaterialButton.
        this(context, attrs, R.attr.materialButtonStyle);
    }



    public RoundedMaterialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder();
            // A relative size of 0.5 follows the height as it changes, so the ends stay round
            // after resizing without rebuilding the model.
            builder.setAllCornerSizes(new RelativeCornerSize(0.5f));
            builder.setAllCorners(new RoundedCornerTreatment());
            setShapeAppearanceModel(builder.build());
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isInEditMode()) {
            ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder();
            // In edit mode the radius is fixed in pixels from the current height, so a button 48
            // px tall gets 24 px corners; it must be rebuilt on each layout to follow size
            // changes.
            builder.setAllCornerSizes(new AbsoluteCornerSize(getHeight() * 0.5f));
            builder.setAllCorners(new RoundedCornerTreatment());
            setShapeAppearanceModel(builder.build());
        }
    }
}
