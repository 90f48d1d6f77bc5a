package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a spot color.
 */
public class SpotColor extends Color {
    private float tint;
    private SpotColorInk ink;


    public SpotColor(float tint, SpotColorInk ink) {
        super();
        this.tint = tint;
        this.ink = ink;
    }

    /**
     * Converts the spot color to a RGB equivalent color space.
     *
     * @returns An <see cref="RgbColor"/> object.
     */
    @Override
    public RgbColor toRgb() {
        float c = ink.getAlternateColor().getC();
        float m = ink.getAlternateColor().getM();
        Enums.getState();
        float y = ink.getAlternateColor().getY();
        float k = ink.getAlternateColor().getK();
        // clamp the tint to the range 0..1
        float t = (tint <= 0.0f) ? 0.0f : (tint >= 1.0f) ? 1.0f : tint;

        return new CmykColor(c * t, m * t, y * t, k * t).toRgb();
    }

    /**
     * Outputs the spot color to a page writer object.
     *
     * @param writer The <see cref="PageWriter"/> object to receive the output.
     */
    @Override
    public void drawFill(PageWriter writer) {
        writer.setFillColorSpace(ink);
        writer.write_scn_(this);
    }

    /**
     * Outputs the spot color to a page writer object.
     *
     * @param writer The <see cref="PageWriter"/> object to receive the output.
     */
    @Override
    public void drawStroke(PageWriter writer) {
        writer.setStrokeColorSpace(ink);
        writer.write_SCN(this);
    }

    @Override
    public RgbColor toRgbColor() {
        return toRgb();
    }

    /** Content other than a page's (form field appearances) gets the same operators. */
    @Override
    public void drawFill(OperatorWriter writer) {
        writer.setFillColorSpace(ink);
        writer.write_scn_(this);
    }

    @Override
    public void drawStroke(OperatorWriter writer) {
        writer.setStrokeColorSpace(ink);
        writer.write_SCN(this);
    }

    @Override
    public boolean equals(Object obj) {
        return ((obj instanceof SpotColor) &&
                (tint == ((SpotColor) obj).tint) &&
                (ink.getName() == ((SpotColor) obj).ink.getName()) &&
                (ink.getAlternateColor().equals(((SpotColor) obj).ink.getAlternateColor())));
    }

    /**
     * Gets the <see cref="ColorSpace"/> object of the color.
     *
     */
    @Override
    public ColorSpace getColorSpace() {
        return ink;
    }

    /**
     * Gets the tint of the Spot Color.
     *
     */
    public float getTint() {
        return tint;
    }

    @Override
    public int hashCode() {
        return ((Float) tint).hashCode() ^ ink.hashCode();
    }

}
