/* Stand-in for MPAndroidChart 3.0.x: the x axis. Its labels are drawn under the bars, the one
   position the app asks for. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
