package GuiComponents.plotter;

import Sct.Serializable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Plots the double[] attributes of Sct.Serializable objects as curves against their index, all
 * in one panel with a legend. Plots accumulate: every call of plot() adds curves, and the axes
 * scale to all of them.
 */
public class PlotterManager {

    /** The manager shared by the whole program. */
    private static final PlotterManager DEFAULT_MANAGER = new PlotterManager();

    /** Curve colors, used in turn. */
    private static final Color[] COLORS = {Color.BLUE, Color.RED, new Color(0, 140, 0),
        Color.MAGENTA, Color.ORANGE, Color.CYAN.darker(), Color.BLACK};

    /** Space around the plot area, for the axis labels. The left space fits the y labels. */
    private static final int RIGHT = 20, TOP = 15, BOTTOM = 30;

    /** The curves in the order they were plotted. */
    private final List<Curve> curves = new ArrayList<Curve>();

    /** The panel the curves are painted on. */
    private final JPanel plotPanel = new JPanel() {
        {
            setBackground(Color.WHITE);
            setPreferredSize(new Dimension(500, 350));
        }

        protected void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            paintPlot((Graphics2D) graphics, getWidth(), getHeight());
        }
    };

    /** @return the manager shared by the whole program */
    public static PlotterManager defaultManager() {
        return DEFAULT_MANAGER;
    }

    /** @return the panel the curves are painted on */
    public JComponent getPlotPanel() {
        return plotPanel;
    }

    /**
     * Adds one curve for each double[] attribute of the object, named after the attribute, and
     * repaints the panel. Other attributes are ignored.
     */
    public void plot(Serializable object) {
        for (Map.Entry<String, Object> attribute : object.getAttributes().entrySet()) {
            if (attribute.getValue() instanceof double[]) {
                curves.add(new Curve(attribute.getKey(), (double[]) attribute.getValue()));
            }
        }
        plotPanel.repaint();
    }

    /**
     * Paints the axes, the curves and the legend at the top left. NaN and infinite values are
     * left out of the scale and break the curve. An empty or flat range is widened so that the
     * scale never divides by zero. A curve of one point has no line and is only in the legend.
     */
    private void paintPlot(Graphics2D g, int panelWidth, int panelHeight) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        double xMax = 1, yMin = Double.POSITIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
        for (Curve curve : curves) {
            xMax = Math.max(xMax, curve.values().length - 1);
            for (double y : curve.values()) {
                if (Double.isFinite(y)) {
                    yMin = Math.min(yMin, y);
                    yMax = Math.max(yMax, y);
                }
            }
        }
        if (!(yMin < yMax)) {
            // No finite value at all, or all values equal
            yMin = yMin > yMax ? 0 : yMin - 1;
            yMax = yMin + 2;
        }

        FontMetrics metrics = g.getFontMetrics();
        String[] yLabels = new String[5];
        int left = 0;
        for (int i = 0; i < yLabels.length; i++) {
            yLabels[i] = String.format("%.3g", yMin + (yMax - yMin) * i / 4);
            left = Math.max(left, metrics.stringWidth(yLabels[i]) + 10);
        }
        int width = panelWidth - left - RIGHT, height = panelHeight - TOP - BOTTOM;
        int bottom = TOP + height;
        double xScale = width / xMax, yScale = height / (yMax - yMin);

        g.setColor(Color.BLACK);
        g.drawRect(left, TOP, width, height);
        for (int i = 0; i <= 4; i++) {
            String xLabel = String.format("%.3g", xMax * i / 4);
            int x = left + width * i / 4, y = bottom - height * i / 4;
            g.drawLine(x, bottom, x, bottom + 4);
            g.drawString(xLabel, x - metrics.stringWidth(xLabel) / 2, bottom + 6 + metrics.getAscent());
            g.drawLine(left - 4, y, left, y);
            g.drawString(yLabels[i], left - 6 - metrics.stringWidth(yLabels[i]),
                    y + metrics.getAscent() / 2);
        }

        g.setStroke(new BasicStroke(1.5f));
        for (int c = 0; c < curves.size(); c++) {
            double[] values = curves.get(c).values();
            g.setColor(COLORS[c % COLORS.length]);
            for (int i = 1; i < values.length; i++) {
                if (Double.isFinite(values[i - 1]) && Double.isFinite(values[i])) {
                    g.draw(new Line2D.Double(left + (i - 1) * xScale,
                            bottom - (values[i - 1] - yMin) * yScale,
                            left + i * xScale, bottom - (values[i] - yMin) * yScale));
                }
            }
            int legendY = TOP + 8 + c * (metrics.getHeight() + 2);
            g.fillRect(left + 8, legendY, 12, 10);
            g.drawString(curves.get(c).name(), left + 24, legendY + 10);
        }
    }

    /** One plotted curve: y = values[x]. */
    private record Curve(String name, double[] values) {
    }
}
