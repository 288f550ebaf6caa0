/*
 * Immutable settings for CircleIndicator, built through Builder. Each field is copied from the
 * builder once in the private constructor.
 */
package com.baidu.voicesearch.core.ui.widget.indicator;

import android.view.Gravity;

/**
 * How a {@link CircleIndicator} draws its dots.
 */
public class Config {

    public final int backgroundColor;
    public final int selectedColor;
    public final int margin;
    /**
     * Kept as the same array reference passed to the builder, not a copy.
     */
    public final int[] drawables;
    public final int gravity;
    public final boolean isSetSelect;

    private Config(Builder builder) {
        backgroundColor = builder.backgroundColor;
        selectedColor = builder.selectedColor;
        margin = builder.margin;
        drawables = builder.drawables;
        gravity = builder.gravity;
        isSetSelect = builder.isSetSelect;
    }

    /**
     * Defaults: both colours 0, no margin, an empty drawables array (so no dots), centre gravity,
     * and isSetSelect false.
     */
    public static class Builder {
        private int backgroundColor;
        private int selectedColor;
        private int margin;
        private int[] drawables = new int[0];
        private int gravity = Gravity.CENTER;
        private boolean isSetSelect;

        /**
         * Colour of the dots not selected.
         */
        public Builder backgroundColor(int color) {
            // A colour value, used directly as the colour filter.
            backgroundColor = color;
            return this;
        }

        /**
         * Colour resource of the selected dot.
         */
        public Builder selectedColor(int colorRes) {
            // A colour resource id; CircleIndicator resolves it with ContextCompat.getColor, so
            // passing a colour value here would fail the lookup.
            selectedColor = colorRes;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * One dot background drawable per page.
         */
        public Builder drawables(int[] drawables) {
            // One dot is created per entry in this array.
            this.drawables = drawables;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Whether the selected dot takes the selected colour.
         */
        public Builder isSetSelect(boolean isSetSelect) {
            this.isSetSelect = isSetSelect;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
