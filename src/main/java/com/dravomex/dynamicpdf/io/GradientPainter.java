/*
 * Fits AutoGradient fill and stroke gradients to the bounding box of drawn points and paints them
 * to a PageWriter. Callers feed points through extendBounds, which widens minX/maxX/minY/maxY. A
 * flush call then runs setGradientCoords, which turns the box and the gradient's angle into the
 * four values passed to gradient.getCoords().set, and then calls reset. reset restores the
 * sentinel bounds and sets dirty; draw emits prepare, drawFill and drawStroke only while dirty is
 * set, and clears it afterwards. The working order is extendBounds, then flush, then draw; a draw
 * before any flush or reset writes nothing, because dirty starts false.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AutoGradient;

public class GradientPainter {

    /**
     * Sentinel starting bounds: minX and minY start at Float.MAX_VALUE so the first extendBounds
     * call lowers them, while maxX and maxY start at Float.MIN_VALUE, the smallest positive float.
     */
    float maxX = Float.MIN_VALUE;
    float minX = Float.MAX_VALUE;
    float minY = Float.MAX_VALUE;
    float maxY = Float.MIN_VALUE;
    /**
     * fill and stroke may be null or may be the very same AutoGradient; draw and flushAll test for
     * both cases.
     */
    AutoGradient fill;
    AutoGradient stroke;
    /**
     * Set by reset and cleared by draw, so each flush allows exactly one draw to emit the
     * gradients.
     */
    boolean dirty = false;

    public GradientPainter(AutoGradient gradient, AutoGradient strokeGradient) {
        this.fill = gradient;
        this.stroke = strokeGradient;
    }

    // Fits the gradient axis to the collected bounds, following the gradient's angle.
    private void setGradientCoords(AutoGradient gradient) {
        // elements is only compared with null below; the paths described in these comments are the
        // ones taken when getStrings() returns null.
        String[] elements = DocumentWriter.getStrings();
        double x2 = 0.0;
        double x1 = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        double width = maxX - minX;
        double height = maxY - minY;
        // A flat box, such as points that all lie on one horizontal line, skips the angle fitting,
        // and the corners are passed as bottom-left then top-right.
        if (width == 0 || height == 0) {
            double left = minX;
            double right = maxX;
            double bottom = minY;
            double top = maxY;
            gradient.getCoords().set((float) left, (float) bottom, (float) right, (float) top);
        } else {
            float gradientAngle = gradient.getAngle();
            // Normalises the angle into 0..360: -450 becomes -90 and then 270, 720 becomes 0, and
            // 360 itself is kept and is handled like 0 further down.
            if (gradientAngle < -360f ||
                    gradientAngle > 360f) {
                gradientAngle = gradientAngle % 360f;
            }
            if (gradientAngle < 0f) {
                gradientAngle = gradientAngle + 360f;
            }
            double left = minX;
            double bottom = minY;
            double right = left + width;
            double top = bottom + height;
            double centerx = left + width / 2.0;
            double centery = height / 2.0 + bottom;
            // The angle of the box diagonal in degrees, for example 26.57 for a 200 by 100 box; a
            // steeper gradient angle makes the axis end on the top and bottom edges, and a
            // shallower one makes it end on the left and right edges.
            double magicAngle = 180.0 / Math.PI * Math.atan(height / width);
            firstQuadrant:
            {
                // Strict bounds, so exact multiples of 90 match no quadrant block, and x1..y2 stay
                // 0 for the axisAligned block to replace. Example: in a 200 by 100 box at 45
                // degrees, halfDx = 100 / tan(45) / 2 = 50, so x runs from centerx - 50 to centerx
                // + 50 and y runs from bottom to top.
                if (gradientAngle > 0f &&
                        gradientAngle < 90f) {
                    // 0.017453292519943295 is pi/180, which converts degrees to radians for
                    // Math.tan.
                    double angle = gradientAngle * 0.017453292519943295;
                    if (gradientAngle > magicAngle) {
                        double halfDx = Math.abs(height / Math.tan(angle)) / 2.0;
                        x2 = centerx + halfDx;
                        x1 = centerx - halfDx;
                        if (elements == null) {
                            y2 = top;
                            y1 = bottom;
                            break firstQuadrant;
                        }
                    }
                    // Because angle <= magicAngle here, tan(angle) * width <= height, so halfDy
                    // never exceeds height/2 and the y values stay inside the box. At 10 degrees
                    // in a 200 by 100 box, halfDy = 0.1763 * 200 / 2 = 17.63.
                    double halfDy = Math.abs(Math.tan(angle) * width) / 2.0;
                    y1 = centery - halfDy;
                    y2 = halfDy + centery;
                    x1 = left;
                    x2 = right;
                }
            }
            thirdQuadrant:
            {
                // Mirrors the first quadrant through the centre: 225 degrees reflects to 45, and
                // x1/y1 start at the right and top instead of the left and bottom.
                if (gradientAngle > 180f &&
                        gradientAngle < 270f) {
                    double reflected = gradientAngle - 180.0f;
                    double angle = 0.017453292519943295 * reflected;
                    if (reflected > magicAngle) {
                        double halfDx = Math.abs(height / Math.tan(angle)) / 2.0;
                        x2 = centerx - halfDx;
                        x1 = centerx + halfDx;
                        if (elements == null) {
                            y2 = bottom;
                            y1 = top;
                            break thirdQuadrant;
                        }
                    }
                    double halfDy = Math.abs(Math.tan(angle) * width) / 2.0;
                    y1 = centery + halfDy;
                    y2 = centery - halfDy;
                    x1 = right;
                    x2 = left;
                }
            }
            fourthQuadrant:
            {
                // 300 degrees reflects to 60; x keeps the left-to-right order of the first
                // quadrant while y runs from top down to bottom.
                if (gradientAngle > 270f &&
                        gradientAngle < 360f) {
                    double reflected = 360.0f - gradientAngle;
                    double angle = 0.017453292519943295 * reflected;
                    if (reflected > magicAngle) {
                        double halfDx = Math.abs(height / Math.tan(angle)) / 2.0;
                        x2 = centerx + halfDx;
                        x1 = centerx - halfDx;
                        if (elements == null) {
                            y2 = bottom;
                            y1 = top;
                            break fourthQuadrant;
                        }
                    }
                    double halfDy = Math.abs(Math.tan(angle) * width) / 2.0;
                    y1 = centery + halfDy;
                    y2 = centery - halfDy;
                    x1 = left;
                    x2 = right;
                }
            }
            secondQuadrant:
            {
                // 135 degrees reflects to 45; x runs from right to left while y rises from bottom
                // to top, as in the first quadrant.
                if (gradientAngle > 90f &&
                        gradientAngle < 180f) {
                    double reflected = 180.0f - gradientAngle;
                    double angle = 0.017453292519943295 * reflected;
                    if (reflected > magicAngle) {
                        double halfDx = Math.abs(height / Math.tan(angle)) / 2.0;
                        x2 = centerx - halfDx;
                        x1 = centerx + halfDx;
                        if (elements == null) {
                            y2 = top;
                            y1 = bottom;
                            break secondQuadrant;
                        }
                    }
                    double halfDy = Math.abs(Math.tan(angle) * width) / 2.0;
                    y1 = centery - halfDy;
                    y2 = halfDy + centery;
                    x1 = right;
                    x2 = left;
                }
            }
            // From here the center and edge variables are reused to hold the final axis coordinates.
            double endX;
            axisAligned:
            {
                // For 0, 90, 270 and any angle inside a quadrant, set finally receives x2, y1, x1,
                // y2 in that order, carried in centerx, top, endX and centery.
                if (gradientAngle != 0f &&
                        gradientAngle != 360f) {
                    centery = y2;
                } else {
                    if (elements == null) {
                        top = centery;
                        endX = left;
                        centerx = right;
                        break axisAligned;
                    }
                    y1 = centery;
                    x1 = left;
                    x2 = right;
                }
                // 90 degrees gives a vertical axis through centerx, from bottom to top.
                if (gradientAngle == 90f) {
                    if (elements == null) {
                        centery = top;
                        top = bottom;
                        endX = centerx;
                        break axisAligned;
                    }
                    centery = top;
                    y1 = bottom;
                    x1 = centerx;
                    x2 = centerx;
                }
                if (gradientAngle == 180f) {
                    if (elements == null) {
                        centery = top;
                        endX = right;
                        centerx = left;
                        break axisAligned;
                    }
                    centery = top;
                    y1 = top;
                } else {
                    // For angles other than 180, x1 and x2 are moved into right and left so that
                    // the final assignments can pick them up.
                    right = x1;
                    left = x2;
                }
                // 270 degrees gives a vertical axis through centerx, from top down to bottom.
                if (gradientAngle == 270f) {
                    centery = bottom;
                    endX = centerx;
                } else {
                    top = y1;
                    endX = right;
                    centerx = left;
                }
            }
            gradient.getCoords().set((float) centerx, (float) top, (float) endX, (float) centery);
        }
    }

    /**
     * Starts a new collection of points and marks the painter for the next draw. Any flush must
     * run before this, because setGradientCoords reads the bounds that are cleared here.
     */
    public void reset() {
        maxX = Float.MIN_VALUE;
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxY = Float.MIN_VALUE;
        dirty = true;
    }

    /**
     * Bounds only grow until the next reset; repeating a point changes nothing.
     */
    public void extendBounds(float x, float y) {
        if (x > maxX) {
            maxX = x;
        }
        if (x < minX) {
            minX = x;
        }
        if (y > maxY) {
            maxY = y;
        }
        if (y < minY) {
            minY = y;
        }
    }

    public void setFill(AutoGradient ag) {
        fill = ag;
    }

    /**
     * When fill and stroke are the same object, drawFill is called on it a second time and
     * drawStroke is not called. When only one gradient is set, only that one is prepared and
     * drawn.
     */
    public void draw(PageWriter pw) {
        String[] elements = DocumentWriter.getStrings();
        if (dirty) {
            paint:
            {
                if (fill != null) {
                    fill.prepare();
                    fill.drawFill(pw);
                    if (fill == stroke) {
                        stroke.drawFill(pw);
                        if (elements == null) {
                            break paint;
                        }
                    }
                    if (stroke == null) {
                        break paint;
                    }
                    stroke.prepare();
                    stroke.drawStroke(pw);
                    if (elements == null) {
                        break paint;
                    }
                }
                // Reached with a null fill, so a painter that holds only a stroke still strokes.
                if (stroke != null) {
                    stroke.prepare();
                    stroke.drawStroke(pw);
                }
            }
            // Cleared after painting, so repeated draws without a new flush or reset emit nothing.
            dirty = false;
        }
    }

    AutoGradient getFill() {
        return fill;
    }

    public void setStroke(AutoGradient ag) {
        stroke = ag;
    }

    AutoGradient getStroke() {
        return stroke;
    }

    /**
     * Returns null when nothing else would remain to paint (no stroke); otherwise it drops the
     * fill and keeps this painter for the stroke.
     */
    GradientPainter detachFill() {
        if (stroke == null) {
            return null;
        } else {
            fill = null;
            return this;
        }
    }

    /**
     * Symmetric to detachFill: returns null when no fill would remain, and otherwise clears only
     * the stroke.
     */
    GradientPainter detachStroke() {
        if (fill == null) {
            return null;
        } else {
            stroke = null;
            return this;
        }
    }

    /**
     * Resets the bounds itself, so a flushStroke called right after it would fit the stroke to the
     * sentinel bounds; flushAll fits both gradients to the same box.
     */
    public void flushFill() {
        if (fill != null) {
            setGradientCoords(fill);
        }
        reset();
    }

    public void flushStroke() {
        if (stroke != null) {
            setGradientCoords(stroke);
        }
        reset();
    }

    /**
     * Fits fill and stroke to the same bounds before a single reset. A shared fill/stroke object
     * is fitted only once.
     */
    public void flushAll() {
        String[] elements = DocumentWriter.getStrings();
        if (fill != null) {
            setGradientCoords(fill);
            // Returns early so that a shared gradient is not recomputed and reset is not called
            // twice.
            if (stroke == null ||
                    fill == stroke) {
                reset();
                return;
            }
            setGradientCoords(stroke);
            if (elements == null) {
                reset();
                return;
            }
        }
        if (stroke != null) {
            setGradientCoords(stroke);
        }
        reset();
    }
}
