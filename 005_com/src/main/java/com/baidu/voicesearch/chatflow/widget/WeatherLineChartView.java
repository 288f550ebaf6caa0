/*
 * A hellocharts line chart that plots daily temperature ranges such as "3~12℃" as two lines.
 * setViewData parses each string into a high point and a low point at its list index, builds the
 * high line and then the low line, colours and labels them, and fixes the viewport from the
 * extremes found. minValue and maxValue keep widening across calls, because nothing resets them.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class WeatherLineChartView extends LineChartView {

    private boolean axisEnabled = false;
    private boolean axisLabelsEnabled = false;
    private boolean pointsEnabled = true;
    private boolean linesEnabled = true;
    private ValueShape pointShape = ValueShape.CIRCLE;
    private boolean filled = false;
    private boolean hasLabels = true;
    private boolean smoothLines = true;
    private boolean labelsAboveAxis = false;
    /**
     * Starting at 100 and 0 lets the first range replace them, though lows of 100 or more leave
     * minValue at 100.
     */
    private int minValue = 100;
    private int maxValue = 0;

    public WeatherLineChartView(Context context) {
        this(context, null);
    }

    public WeatherLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewData(ArrayList<String> viewData) {
        if (viewData != null) {
            List<Line> lines = new ArrayList<>();
            List<PointValue> maxValues = new ArrayList<>();
            List<PointValue> minValues = new ArrayList<>();
            for (int i = 0; i < viewData.size(); i++) {
                String[] values = splitRange(viewData.get(i));
                // Empty or malformed entries are skipped, but i still advances, so a bad second
                // entry leaves x=1 empty in both lines; a non-numeric part throws
                // NumberFormatException out of this method.
                if (values != null && values.length == 2) {
                    float minValue = Float.valueOf(values[0]);
                    float maxValue = Float.valueOf(values[1]);
                    minValues.add(new PointValue(i, minValue));
                    maxValues.add(new PointValue(i, maxValue));
                    if (minValue < this.minValue) {
                        // The cast truncates toward zero: -2.5 is stored as -2 and 12.9 as 12.
                        this.minValue = (int) minValue;
                    }
                    if (maxValue > this.maxValue) {
                        this.maxValue = (int) maxValue;
                    }
                }
            }
            // Index 0 is the high line and index 1 the low line; the colour and up/down arrays
            // below are read by these indices.
            addLine(lines, maxValues);
            addLine(lines, minValues);

            // 设置颜色值
            int[] color = null;
            try {
                String[] colors = "#33AAFF;#C1C1C1".split(";");
                color = new int[colors.length];
                for (int k = 0; k < colors.length; k++) {
                    color[k] = Color.parseColor(colors[k]);
                }
            } catch (IllegalArgumentException e) {
            }

            // 设置最大最小值状态
            boolean[] upState = null;
            try {
                String[] upStr = "up;down".split(";");
                upState = new boolean[upStr.length];
                for (int k = 0; k < upStr.length; k++) {
                    // Yields {true, false}, which marks the high line up and the low line down.
                    upState[k] = "up".equals(upStr[k]) ? true : false;
                }
            } catch (Exception ignored) {
            }
            applyChartData(lines, color, upState);

            // Stops the chart from recomputing the viewport from its data, so the one set by
            // applyViewport stays.
            setViewportCalculationEnabled(false);

            applyViewport();
        }

    }

    private static String[] splitRange(String range) {
        if (!TextUtils.isEmpty(range)) {
            // Drops the ℃ sign and splits on "~", so "-3~5℃" gives ["-3", "5"].
            String[] values = range.replaceAll("℃", "").split("~");
            return values;
        }
        return null;
    }

    /**
     * Wraps the points in one Line, applies the class's flag fields and appends it, so call order
     * sets the line's index.
     */
    private void addLine(List<Line> lines, List<PointValue> values) {
        Line line = new Line(values);
        line.b(1);
        line.c(3);
        line.a(pointShape);
        line.g(smoothLines);
        line.i(filled);
        line.b(pointsEnabled);
        line.a(linesEnabled);
        lines.add(line);
    }

    private void applyChartData(List<Line> lines, int[] color, boolean[] upState) {
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);

            if (hasLabels) {
                line.e(hasLabels);
                line.f(labelsAboveAxis);
                line.f(labelsAboveAxis);
                line.t().a("°");
            }

            // upState and color each need an entry for every line; two lines and two entries each
            // keep the lookups in range.
            if (upState != null) {
                line.d(false);
                line.c(upState[i]);
            }

            line.a(color[i]);
        }

        j = new LineChartData(lines);

        // axisEnabled is never set true in this class, so both axes are always cleared.
        if (axisEnabled) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().a(true);
            if (axisLabelsEnabled) {
                axisX.a("Axis X");
                axisY.a("Axis Y");
            }
            j.a(axisX);
            j.b(axisY);
        } else {
            j.a((Axis) null);
            j.b(null);
        }

        j.a(Color.BLACK);
        j.b(Float.NEGATIVE_INFINITY);
        j.a(false);

        setLineChartData(j);
    }

    private void applyViewport() {
        final Viewport v = new Viewport(getMaximumViewport());
        // Pads below by the full range and above by half of it, using integer division; a low of 2
        // and a high of 12 give a bottom of -8 and a top of 17.
        v.bottom = minValue - (maxValue - minValue);
        v.top = maxValue + (maxValue - minValue) / 2;
        // With x fixed from 0 to 2, only the first three entries are visible.
        v.left = 0;
        v.right = 2;
        setMaximumViewport(v);
        setCurrentViewport(v);
    }
}
