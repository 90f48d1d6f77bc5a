/*
 * Picks a split coordinate near a desired point from a set of added ranges, favouring points at
 * segment boundaries. Each add stores the range as a segment, flags any range that strictly
 * straddles the desired point, and keeps in maxSplit the highest boundary below that point. It
 * also feeds trackEnds, which keeps lastEnd as the furthest end and maxEnd as a later boundary.
 * resolveSplit combines these values with findBestEnd and returns desiredSplit when nothing was
 * added, or 0 or Float.MAX_VALUE in the cases it rejects.
 */
package com.dravomex.dynamicpdf.pageelements;

public class TextLineSplitter
{
    /**
     * Slack of 2 units above the earliest start; findBestEnd counts only segments that start
     * within it.
     */
    private static float tolerance;
    private float offset;
    /**
     * Growable store of added segments; only the first segmentCount entries are in use, and
     * addSegment doubles the array when it is full.
     */
    private FontResources[] segments;
    private int segmentCount;
    private float minStart;
    private float maxEnd;
    private float lastEnd;
    private float maxSplit;
    private boolean spansDesired;
    private float desiredSplit;

    public TextLineSplitter(final float desiredSplit) {
        this.offset = 0.0f;
        this.segments = new FontResources[8];
        this.segmentCount = 0;
        this.minStart = Float.MAX_VALUE;
        this.maxEnd = 0.0f;
        this.lastEnd = 0.0f;
        this.maxSplit = 0.0f;
        this.spansDesired = false;
        this.desiredSplit = desiredSplit;
    }

    /**
     * Returns the largest end among segments that start no more than tolerance above minStart. The
     * scan goes past the first segment only when getMode() returns a nonzero value.
     */
    private float findBestEnd() {
        float max = Float.MIN_VALUE;
        final int mode = TaggablePageElement.getMode();
        final float limit = TextLineSplitter.tolerance + this.minStart;
        int i = 0;
        while (i < this.segmentCount) {
            if (this.segments[i].start <= limit && this.segments[i].end > max) {
                max = this.segments[i].end;
            }
            ++i;
            if (mode == 0) {
                break;
            }
        }
        return max;
    }

    private void trackMaxSplit(final float split) {
        if (split > this.maxSplit) {
            this.maxSplit = split;
        }
    }

    private void addSegment(final float start, final float end) {
        if (start < this.minStart) {
            this.minStart = start;
        }
        if (this.segmentCount == this.segments.length) {
            final FontResources[] array = new FontResources[this.segmentCount * 2];
            System.arraycopy(this.segments, 0, array, 0, this.segments.length);
            this.segments = array;
        }
        this.segments[this.segmentCount++] = new FontResources(this, start, end);
    }

    /**
     * Traced with getDefaultOrder() returning 0: adding (0,10) and then (12,20) sets maxEnd to 0
     * and then to 12, the start after the gap. An overlapping (5,15) after (0,10) sets maxEnd to
     * the old lastEnd, 10. A range ending at or before lastEnd only raises maxEnd to its start.
     */
    private void trackEnds(final float start, final float end) {
        final int defaultOrder = TaggablePageElement.getDefaultOrder();
        if (end > this.lastEnd) {
            if (start > this.lastEnd) {
                this.maxEnd = start;
                this.lastEnd = end;
                if (defaultOrder == 0) {
                    return;
                }
            }
            this.maxEnd = this.lastEnd;
            this.lastEnd = end;
            if (defaultOrder == 0) {
                return;
            }
        }
        if (start > this.maxEnd) {
            this.maxEnd = start;
        }
    }

    /**
     * Example with a desired split of 100 and segments (40,60) and (90,120): bestEnd is 60,
     * spansDesired is true, and maxSplit and maxEnd are both 90, so the result is 90, just before
     * the segment that crosses 100.
     */
    public float resolveSplit(final boolean allowBeyond) {
        float split;
        if (this.segmentCount == 0) {
            split = this.desiredSplit;
        }
        else {
            final float bestEnd = this.findBestEnd();
            if (this.spansDesired) {
                // When no boundary below the desired point reaches bestEnd, only allowBeyond
                // yields a split: Float.MAX_VALUE if maxEnd falls short of bestEnd, otherwise
                // bestEnd or maxEnd, or else 0.
                if (this.maxSplit < bestEnd) {
                    if (allowBeyond) {
                        if (!(this.maxEnd >= bestEnd)) {
                            return Float.MAX_VALUE;
                        }
                        if (this.desiredSplit <= bestEnd) {
                            return bestEnd;
                        }
                        if (this.maxEnd <= this.desiredSplit) {
                            return this.maxEnd;
                        }
                    }
                    return 0.0f;
                }
                split = ((this.maxSplit > this.maxEnd) ? this.maxEnd : this.maxSplit);
            }
            else if (this.desiredSplit < bestEnd) {
                split = (allowBeyond ? bestEnd : 0.0f);
            }
            else {
                split = ((this.desiredSplit < this.maxEnd) ? this.desiredSplit : this.maxEnd);
            }
        }
        return split;
    }

    /**
     * A range wholly before the desired point offers its end as a split candidate, and a range
     * that straddles it offers its start. Example with a desired split of 100: (40,60) gives 60,
     * and (90,120) gives 90 and sets spansDesired.
     */
    public void add(float start, float end) {
        final int defaultOrder = TaggablePageElement.getDefaultOrder();
        if (this.offset != 0.0f) {
            start += this.offset;
            end += this.offset;
        }
        if (this.desiredSplit > start && this.desiredSplit < end) {
            this.spansDesired = true;
        }
        this.addSegment(start, end);
        if (end < this.desiredSplit) {
            this.trackMaxSplit(end);
            if (defaultOrder == 0) {
                this.trackEnds(start, end);
                return;
            }
        }
        if (start < this.desiredSplit) {
            this.trackMaxSplit(start);
        }
        this.trackEnds(start, end);
    }

    /**
     * Stores the segment but feeds trackEnds the wider range and offers no split candidate;
     * spansDesired is tested against the segment start and the range end.
     */
    public void add(float segmentStart, float segmentEnd, float rangeStart, float rangeEnd) {
        if (this.offset != 0.0f) {
            segmentStart += this.offset;
            segmentEnd += this.offset;
            rangeStart += this.offset;
            rangeEnd += this.offset;
        }
        if (this.desiredSplit > segmentStart && this.desiredSplit < rangeEnd) {
            this.spansDesired = true;
        }
        this.addSegment(segmentStart, segmentEnd);
        this.trackEnds(rangeStart, rangeEnd);
    }

    /**
     * Works like the four-argument form, but also records splitCandidate when it lies below the
     * desired point.
     */
    public void add(float segmentStart, float segmentEnd, float splitCandidate, float rangeStart, float rangeEnd) {
        if (this.offset != 0.0f) {
            segmentStart += this.offset;
            segmentEnd += this.offset;
            splitCandidate += this.offset;
            rangeStart += this.offset;
            rangeEnd += this.offset;
        }
        if (this.desiredSplit > segmentStart && this.desiredSplit < rangeEnd) {
            this.spansDesired = true;
        }
        this.addSegment(segmentStart, segmentEnd);
        if (splitCandidate < this.desiredSplit) {
            this.trackMaxSplit(splitCandidate);
        }
        this.trackEnds(rangeStart, rangeEnd);
    }

    public float getDesiredSplitPoint() {
        return this.desiredSplit + this.offset;
    }

    public float getOffset() {
        return this.offset;
    }

    /**
     * Affects only later add calls; segments already stored are not shifted.
     */
    public void setOffset(final float offset) {
        this.offset = offset;
    }

    static {
        TextLineSplitter.tolerance = 2.0f;
    }
}
