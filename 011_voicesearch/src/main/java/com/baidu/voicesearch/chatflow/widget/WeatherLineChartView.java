/*
 * Draws a two-line temperature chart from strings that hold a low and a high value separated by
 * "~", with any ℃ signs removed. setViewData parses each entry into a low point and a high point
 * at x position i, and tracks the lowest low and highest high seen so far. It then builds the high
 * line before the low line and gives each a fixed color and label position in that order. Finally
 * it installs the chart data and fixes the viewport from the tracked extremes. The boolean style
 * fields decide how addLine and setupLineData configure every line.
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
     * These start at 100 and 0, so the first parsed pair replaces them unless its low is at least
     * 100 or its high is at most 0. No method resets them, so a second setViewData call keeps the
     * extremes from earlier data.
     */
    private int mMinValue = 100;
    private int mMaxValue = 0;

    public WeatherLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeatherLineChartView(Context context) {
        this(context, null);
    }

    public WeatherLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setViewData(ArrayList<String> rangTempList) {
        if (rangTempList != null) {
            //LineList
            List<Line> lines = new ArrayList<Line>();
            //MoniMumList
            List<PointValue> miniValues = new ArrayList<PointValue>();
            //MaxList
            List<PointValue> maxValues = new ArrayList<PointValue>();

            //get TemperatureRange List
            for (int i = 0; i < rangTempList.size(); ++i) {
                // An entry that is empty, or that does not split into exactly two parts, is
                // skipped, but i still advances. The remaining points therefore keep their
                // original list index as their x position.
                String[] minMaxtemp = parseTempMinMax(rangTempList.get(i));
                if(minMaxtemp !=null && minMaxtemp.length ==2){
                    float minTemp = Float.valueOf(minMaxtemp[0]);
                    float maxTemp = Float.valueOf(minMaxtemp[1]);
                    miniValues.add(new PointValue(i, minTemp));
                    maxValues.add(new PointValue(i, maxTemp));

                    if(minTemp < mMinValue ){
                        // The int cast truncates toward zero, so a low of -3.5 is stored as -3 and
                        // a high of 30.7 as 30.
                        mMinValue = (int)minTemp;
                    }
                    if(maxTemp > mMaxValue ){
                        mMaxValue = (int)maxTemp;
                    }
                }
            }

            // The order fixes the line indexes. Index 0 is the high line, which takes "#33AAFF"
            // and labels above its points. Index 1 is the low line, which takes "#C1C1C1" and
            // labels below.
            addLine(lines, maxValues);
            addLine(lines, miniValues);

            int[] colors = null;
            boolean[] lablesUp = null;
            String attrValue = "#33AAFF;#C1C1C1";
            try{
                String[] cols = attrValue.split(";");
                colors = new int[cols.length];
                for(int i=0;i<cols.length;i++){
                    colors[i] = Color.parseColor(cols[i]);
                }
            }catch (IllegalArgumentException e){}

            String attrValue2 = "up;down";
            try{
                String[] positions = attrValue2.split(";");
                lablesUp = new boolean[positions.length];
                for(int i=0;i<positions.length;i++){
                    String positoin = positions[i];
                    lablesUp[i] = "up".equals(positoin);
                }
            }catch (Exception e){}

            setupLineData(lines, colors,lablesUp);
            // Automatic viewport calculation is switched off so that the viewport set by
            // resetViewport stays in place.
            setViewportCalculationEnabled(false);
            resetViewport();
        }
    }

    /**
     * For example, "25℃~31℃" becomes ["25", "31"], while a null or empty string gives null.
     */
    private static String[] parseTempMinMax(String temp){
        return !TextUtils.isEmpty(temp)?temp.replaceAll("℃","").split("~"):null;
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

    /**
     * colors[i] and positionsUp[i] are read for each line, so both arrays need at least as many
     * entries as lines. The arrays built in setViewData hold two entries each.
     */
    private void setupLineData(List<Line> lines, int[] colors, boolean[] positionsUp) {
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (hasLabels) {
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.getFormatter().setAppendedText("°");
            }
            if (positionsUp != null) {
                line.setAutoLables(false);
                line.setLabelsUpLine(positionsUp[i]);
            }

            line.setColor(colors[i]);
        }
        // data is the field inherited from LineChartView, and setLineChartData installs it at the
        // end of this method.
        data = new LineChartData(lines);

        // Set axis names and format.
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
        // Pad the vertical range around the observed min/max temperatures
        final Viewport v = new Viewport(getMaximumViewport());
        // The space below the data equals the whole spread, and the space above equals half the
        // spread, using integer division. With a low of 20 and a high of 30, bottom = 20 - 10 = 10
        // and top = 30 + 10/2 = 35.
        v.bottom = (mMinValue - (mMaxValue - mMinValue));
        v.top = (mMaxValue + (mMaxValue - mMinValue) / 2);
        v.left = 0;
        // The x range is fixed from 0 to 2, so only the points at indexes 0, 1 and 2 are visible.
        v.right = 2;
        setMaximumViewport(v);
        setCurrentViewport(v);
    }
}
