/*
 * Plots daily temperature ranges as two cubic lines, highs and lows, on a hellocharts line chart.
 * setViewData parses each "low℃~high℃" string into points indexed by position and builds both
 * lines with addLine. It then colours and labels them in setupLineData and fixes the viewport from
 * the lowest and highest values seen. The flag fields decide how lines, points, labels and axes
 * are drawn; with their current values no axes are shown and every point carries its value
 * followed by a degree sign.
 */
package com.baidu.voicesearch.chatjump.weather;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class WeatherLineChartView extends LineChartView {

    private boolean hasAxes = false;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = true;
    private boolean isCubic = true;
    private boolean hasLabelForSelected = false;
    /**
     * These start at 100 and 0, so any low below 100 and any high above 0 replaces them;
     * resetViewport reads the results.
     */
    private int mMinValue = 100;
    private int mMaxValue = 0;

    public WeatherLineChartView(Context context) {
        this(context, null);
    }

    public WeatherLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewData(ArrayList<String> textTemperatureList) {

        if (textTemperatureList != null) {
            List<Line> lines = new ArrayList<>();
            List<PointValue> lowerValues = new ArrayList<>();
            List<PointValue> higherValues = new ArrayList<>();
            float lower, higher;
            for (int i = 0; i < textTemperatureList.size(); i++) {
                // An entry like "3℃~12℃" becomes ["3","12"]. Empty entries give null, and entries
                // without exactly one "~" are skipped, which leaves their index without a point. A
                // part that is not a number makes Float.valueOf throw NumberFormatException out of
                // this method.
                String[] lowerAndHigher = parseTempMinMax(textTemperatureList.get(i));
                if (lowerAndHigher != null && lowerAndHigher.length == 2) {
                    lower = Float.valueOf(lowerAndHigher[0]);
                    higher = Float.valueOf(lowerAndHigher[1]);
                    lowerValues.add(new PointValue(i, lower));
                    higherValues.add(new PointValue(i, higher));
                    if (lower < mMinValue) {
                        // The cast truncates toward zero, so a low of -2.5 records -2 and a high
                        // of 12.7 records 12.
                        mMinValue = (int) lower;
                    }
                    if (higher > mMaxValue) {
                        mMaxValue = (int) higher;
                    }

                }
            }

            // The high line goes in first, so it takes colour index 0 (#33AAFF) in setupLineData
            // and the low line takes index 1 (#C1C1C1).
            addLine(lines, higherValues);
            addLine(lines, lowerValues);

            int[] colorArray = null;

            try {
                String lineColorStr = "#33AAFF;#C1C1C1";
                String[] colorStringArray = lineColorStr.split(";");
                colorArray = new int[colorStringArray.length];
                for (int i = 0; i < colorStringArray.length; i++) {
                    colorArray[i] = Color.parseColor(colorStringArray[i]);
                }
            } catch (IllegalArgumentException ignored) {
            }

            boolean[] labelsUp = null;
            try {
                String lineStr = "up;down";
                String[] lineStrings = lineStr.split(";");
                labelsUp = new boolean[lineStrings.length];
                for (int i = 0; i < lineStrings.length; i++) {
                    labelsUp[i] = "up".equals(lineStrings[i]);
                }
            } catch (Exception ignored) {
            }

            setupLineData(lines, colorArray, labelsUp);

            // Turns off hellocharts' automatic viewport fitting so that the viewport set by
            // resetViewport stays in place.
            setViewportCalculationEnabled(false);

            resetViewport();
        }

    }

    /**
     * 解析最高气温和最低气温
     * 输入如:60℃~70℃
     */
    private static String[] parseTempMinMax(String textTemperature) {
        if (!TextUtils.isEmpty(textTemperature)) {
            return textTemperature.replaceAll("℃", "").split("~");
        }
        return null;
    }

    private void addLine(List<Line> lines, List<PointValue> values) {
        Line line = new Line(values);
        line.setStrokeWidth(1);
        line.setPointRadius(3);
        line.setShape(shape);
        line.setCubic(isCubic);
        line.setFilled(isFilled);
        line.setHasLines(hasLines);
        line.setHasPoints(hasPoints);
        lines.add(line);
    }

    private void setupLineData(List<Line> lines, int[] colorsArray, boolean[] labelsUp) {

        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (hasLabels) {
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                // Each label shows the point value with "°" appended.
                line.setFormatter(new SimpleLineChartValueFormatter().setAppendedText("°".toCharArray()));
            }
            line.setColor(colorsArray[i]);
        }

        data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {

            data.setAxisXBottom(null);
            data.setAxisYLeft(null);

        }
        data.setValueLabelsTextColor(Color.BLACK);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        data.setValueLabelBackgroundEnabled(false);
        setLineChartData(data);
    }

    private void resetViewport() {

        Viewport v = new Viewport(getMaximumViewport());
        // Bottom is one full range below the minimum and top is half a range above the maximum,
        // using integer division: a min of 10 and a max of 21 give a bottom of -1 and a top of 26.
        // Left 0 and right 2 show only x positions 0 to 2, the first three entries.
        v.bottom = mMinValue - (mMaxValue - mMinValue);
        v.top = mMaxValue + (mMaxValue - mMinValue) / 2;
        v.left = 0;
        v.right = 2;
        setMaximumViewport(v);
        setCurrentViewport(v);
    }

}
