/*
 * Draws the current wall-clock time as slanted seven-segment digits on an Android canvas, either
 * as hours and minutes or as hours, minutes and seconds. Each draw call first reads the time into
 * the hour, minute, second and millisecond fields. drawTime then sizes and places the readout, and
 * drawDigit and addColon add every segment or dot to either litPath or unlitPath. Both shared
 * paths are reset at the start of drawTime and fully built before the canvas is skewed, so the
 * readout is painted with at most three drawPath calls. The setters only store values, which take
 * effect on the next draw.
 */
package app.display.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Calendar;

public class DigitalClockRenderer implements Renderer {

    /**
     * Bit mask of the lit segments of a seven-segment digit.
     */
    private static class SegmentMask {
        /**
         * Bit i holds segment i in the order drawDigit reads them: 0 top, 1 upper left, 2 upper
         * right, 3 middle, 4 lower left, 5 lower right, 6 bottom. All seven bits together make
         * 127, so the byte never turns negative.
         */
        private byte segments;

        public boolean isSegmentOn(int index) {
            return ((segments >> index) & 1) != 0;
        }

        public void setDigit(int value) {
            // Cleared first so bits from the previous digit never carry over; a value outside 0–9
            // matches no branch and leaves every segment unlit.
            segments = 0;
            // 7-segment values.
            if (value == 0) {
                segments |= 1;
                segments |= 2;
                segments |= 4;
                segments |= 16;
                segments |= 32;
                segments |= 64;
            } else if (value == 1) {
                // Example: 1 sets 4 and 32, that is bits 2 and 5, the upper right and lower right
                // verticals.
                segments |= 4;
                segments |= 32;
            } else if (value == 2) {
                segments |= 1;
                segments |= 4;
                segments |= 8;
                segments |= 16;
                segments |= 64;
            } else if (value == 3) {
                segments |= 1;
                segments |= 4;
                segments |= 8;
                segments |= 32;
                segments |= 64;
            } else if (value == 4) {
                segments |= 2;
                segments |= 4;
                segments |= 8;
                segments |= 32;
            } else if (value == 5) {
                segments |= 1;
                segments |= 2;
                segments |= 8;
                segments |= 32;
                segments |= 64;
            } else if (value == 6) {
                segments |= 1;
                segments |= 2;
                segments |= 8;
                segments |= 16;
                segments |= 32;
                segments |= 64;
            } else if (value == 7) {
                segments |= 1;
                segments |= 4;
                segments |= 32;
            } else if (value == 8) {
                segments |= 1;
                segments |= 2;
                segments |= 4;
                segments |= 8;
                segments |= 16;
                segments |= 32;
                segments |= 64;
            } else if (value == 9) {
                segments |= 1;
                segments |= 2;
                segments |= 4;
                segments |= 8;
                segments |= 32;
                segments |= 64;
            }
        }
    }

    /**
     * Reused by refreshTime on every frame; Calendar.getInstance uses the default time zone, so
     * hours follow local time.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Written by refreshTime and read by drawTime in the same draw call; hour runs 0–23.
     */
    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    /**
     * Requested digit height, multiplied by density in computeSize; zero or less makes computeSize
     * fit the canvas instead.
     */
    private int size;
    /**
     * Low byte picks horizontal placement and the second byte vertical placement; see drawTime.
     */
    private int gravity;
    /**
     * Inset from the canvas edges, multiplied by density wherever it is used.
     */
    private int margin;

    private final Paint paint = new Paint();
    /**
     * Rebuilt on every drawTime; each segment and colon dot goes into exactly one of these two
     * paths.
     */
    private final Path litPath = new Path();
    private final Path unlitPath = new Path();

    private final SegmentMask segmentMask = new SegmentMask();

    /**
     * Colours are ARGB ints; 0 equals Color.TRANSPARENT, which makes draw skip that layer, so by
     * default neither the background nor the unlit segments are painted.
     */
    private int backgroundColor = 0;
    private int litColor = 0xFFFFFFFF;
    private int strokeColor = 0xFF000000;
    private int unlitColor = 0;
    /**
     * 0 draws hours and minutes with a blinking colon, 1 adds seconds with steady colons; other
     * values draw no digits.
     */
    private int format = 0;

    public void setFormat(int format) {
        this.format = format;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setLitColor(int color) {
        litColor = color;
    }

    public void setUnlitColor(int color) {
        unlitColor = color;
    }
    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas, float density) {
        // Time is read once, before drawing, so all digits in one frame come from the same
        // instant.
        refreshTime();
        if (backgroundColor != Color.TRANSPARENT) {
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        }
        drawTime(canvas, density);
    }

    private void refreshTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        millisecond = calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Width of the whole display in units of digit height, including the slant.
     */
    private float getDigitWidthFactor() {
        // Horizontal lean per unit of height caused by the 5-degree skew in drawTime, about
        // 0.0875.
        float shearTransform = (float) Math.abs(Math.tan(-0.08726646324990228));
        if (format == 0) {
            // Four digits at 0.52, one colon at 0.13 and four gaps at 0.18: 2.08 + 0.13 + 0.72 =
            // 2.93.
            return shearTransform + 2.9299998f;
        } else {
            // Six digits, two colons and seven gaps: 3.12 + 0.26 + 1.26 = 4.64; any format other
            // than 0 takes this width.
            return shearTransform + 4.6400003f;
        }
    }

    /**
     * Adds two square dots, each as wide as a segment is thick, centred at one third and two
     * thirds of the height, and returns the width used so the caller can advance x. Example:
     * height 100 gives gap 6.5, squares spanning x to x + 13, and a return of 13.
     */
    private float addColon(float x, float y, int digitHeight, boolean lit) {
        float gap = (digitHeight * 0.13f) / 2.0f;
        float xMid = x + gap;
        float yTop = y + digitHeight / 3.0f;
        float yBottom = y + digitHeight * 2.0f / 3.0f;
        if (lit) {
            this.litPath.addRect(xMid - gap, yTop - gap, xMid + gap,
                    yTop + gap, Path.Direction.CCW);
            this.litPath.addRect(xMid - gap, yBottom - gap, xMid + gap,
                    yBottom + gap, Path.Direction.CCW);
        } else {
            this.unlitPath.addRect(xMid - gap, yTop - gap, xMid + gap, yTop + gap,
                    Path.Direction.CCW);
            this.unlitPath.addRect(xMid - gap, yBottom - gap, xMid + gap,
                    yBottom + gap, Path.Direction.CCW);
        }

        return 2.0f * gap;
    }

    /**
     * Adds all seven segments of value, each to the lit or unlit path by its mask, inside a box
     * 0.52 × height wide starting at x, and returns that width. At height 100 the strokes are 13
     * thick and the box is 52 wide.
     */
    private float drawDigit(float x, float y, int height, int value) {
        float widthFactor = 0.52f * height;
        float thickness = 0.13f * height;
        float halfThickness = thickness / 2.0f;

        // Segments are placed by their center lines.
        float left = x + halfThickness;
        float right = x + widthFactor - halfThickness;
        float top = y + halfThickness;
        float bottom = y + height - halfThickness;
        // Centre line of the middle segment, halfway between the top and bottom centre lines.
        float midY = (top + bottom) / 2;

        segmentMask.setDigit(value);

        // Segment ends are pulled in by cut so neighbours never touch: height 100 gives 1.3 px,
        // while height 50 gives 0.65, which is raised to 1.
        float cut = 0.1f * thickness;
        // Gap between neighbouring segments, at least one pixel.
        if (cut < 1) {
            cut = 1;
        }
        // Each segment goes into one path or the other, so unlit segments keep the same shape and
        // differ only in colour.
        if (segmentMask.isSegmentOn(0)) {
            addTopSegment(litPath, left + cut, right - cut, top, thickness);
        } else {
            addTopSegment(unlitPath, left + cut, right - cut, top, thickness);
        }
        if (segmentMask.isSegmentOn(1)) {
            addUpperLeftSegment(litPath, top + cut, midY - cut, left, thickness);
        } else {
            addUpperLeftSegment(unlitPath, top + cut, midY - cut, left, thickness);
        }
        if (segmentMask.isSegmentOn(2)) {
            addUpperRightSegment(litPath, top + cut, midY - cut, right, thickness);
        } else {
            addUpperRightSegment(unlitPath, top + cut, midY - cut, right, thickness);
        }
        if (segmentMask.isSegmentOn(3)) {
            addMiddleSegment(litPath, left + cut, right - cut, midY, thickness);
        } else {
            addMiddleSegment(unlitPath, left + cut, right - cut, midY, thickness);
        }
        if (segmentMask.isSegmentOn(4)) {
            addLowerLeftSegment(litPath, midY + cut, bottom - cut, left, thickness);
        } else {
            addLowerLeftSegment(unlitPath, midY + cut, bottom - cut, left, thickness);
        }
        if (segmentMask.isSegmentOn(5)) {
            addLowerRightSegment(litPath, midY + cut, bottom - cut, right, thickness);
        } else {
            addLowerRightSegment(unlitPath, midY + cut, bottom - cut, right, thickness);
        }
        if (segmentMask.isSegmentOn(6)) {
            addBottomSegment(litPath, left + cut, right - cut, bottom, thickness);
        } else {
            addBottomSegment(unlitPath, left + cut, right - cut, bottom, thickness);
        }

        return widthFactor;
    }

    /**
     * Six-point bar: the edge facing the digit's centre is shorter by half a thickness at each
     * end, and each end comes to a point a quarter thickness beyond left or right, so it meets the
     * verticals along a bevel.
     */
    private void addTopSegment(Path path, float left, float right, float y, float thickness) {
        float halfThickness = thickness / 2.0f;
        float startX = right - halfThickness;
        float startY = y + halfThickness;

        path.moveTo(startX, startY);
        path.lineTo(left + halfThickness, startY);

        float leftX = left - thickness / 4.0f;
        float leftY = y - thickness / 4.0f;
        path.lineTo(leftX, leftY);
        path.lineTo(left, y - halfThickness);
        path.lineTo(right, y - halfThickness);
        path.lineTo(right + thickness / 4.0f, leftY);
        path.lineTo(startX, startY);
        path.close();
    }

    /**
     * Horizontal bar with both ends pointed on the centre line, the tips a quarter thickness past
     * left and right, and both flat sides shortened by half a thickness at each end.
     */
    private void addMiddleSegment(Path path, float left, float right, float y, float thickness) {
        float cutThickness = thickness / 4.0f;
        float startX = left - cutThickness;
        path.moveTo(startX, y);

        float halfThickness = thickness / 2.0f;
        float startY = y - halfThickness;
        path.lineTo(left + halfThickness, startY);
        path.lineTo(right - halfThickness, startY);
        path.lineTo(right + cutThickness, y);
        startY = y + halfThickness;
        path.lineTo(right - halfThickness, startY);
        path.lineTo(left + halfThickness, startY);
        path.lineTo(startX, y);
        path.close();
    }

    /**
     * Each vertical segment follows one scheme: the edge facing the digit's interior is shortened
     * by half a thickness where it meets a horizontal bar, and the outer side reaches a quarter
     * thickness toward the corner.
     */
    private void addUpperLeftSegment(Path path, float top, float bottom, float x,
                                     float thickness) {
        float cutThickness = thickness / 4.0f;
        float startX = x - cutThickness;
        float startY = top - cutThickness;
        path.moveTo(startX, startY);

        float halfThickness = thickness / 2.0f;
        path.lineTo(x + halfThickness, top + halfThickness);
        path.lineTo(x + halfThickness, bottom - halfThickness);
        path.lineTo(startX, bottom);
        path.lineTo(x - halfThickness, bottom - cutThickness);
        path.lineTo(x - halfThickness, top);
        path.lineTo(startX, startY);
        path.close();
    }

    /**
     * Mirror of addUpperLeftSegment, with the inner edge now at x minus half the thickness.
     */
    private void addUpperRightSegment(Path path, float top, float bottom, float x,
                                      float thickness) {
        float cutThickness = thickness / 4.0f;
        float startX = x + cutThickness;
        float startY = top - cutThickness;
        path.moveTo(startX, startY);

        float halfThickness = thickness / 2.0f;
        path.lineTo(x + halfThickness, top);
        path.lineTo(x + halfThickness, bottom - cutThickness);
        path.lineTo(startX, bottom);
        path.lineTo(x - halfThickness, bottom - halfThickness);
        path.lineTo(x - halfThickness, top + halfThickness);
        path.lineTo(startX, startY);
        path.close();
    }

    private void addLowerLeftSegment(Path path, float top, float bottom, float x,
                                     float thickness) {
        float cutThickness = thickness / 4.0f;
        float startX = x - cutThickness;
        path.moveTo(startX, top);

        float halfThickness = thickness / 2.0f;
        path.lineTo(x + halfThickness, top + halfThickness);
        path.lineTo(x + halfThickness, bottom - halfThickness);
        path.lineTo(startX, bottom + cutThickness);
        path.lineTo(x - halfThickness, bottom);
        path.lineTo(x - halfThickness, top + cutThickness);
        path.lineTo(startX, top);
        path.close();
    }

    private void addLowerRightSegment(Path path, float top, float bottom, float x,
                                      float thickness) {
        float cutThickness = thickness / 4.0f;
        float startX = x + cutThickness;
        path.moveTo(startX, top);

        float halfThickness = thickness / 2.0f;
        path.lineTo(x + halfThickness, top + cutThickness);
        path.lineTo(x + halfThickness, bottom);
        path.lineTo(startX, bottom + cutThickness);
        path.lineTo(x - halfThickness, bottom - halfThickness);
        path.lineTo(x - halfThickness, top + halfThickness);
        path.lineTo(startX, top);
        path.close();
    }

    /**
     * Mirror of addTopSegment about a horizontal line, so the shortened edge is on top, facing the
     * digit's centre.
     */
    private void addBottomSegment(Path path, float left, float right, float y, float thickness) {
        float halfThickness = thickness / 2.0f;
        float startX = left + halfThickness;
        float startY = y - halfThickness;
        path.moveTo(startX, startY);
        path.lineTo(right - halfThickness, startY);

        float rightX = right + thickness / 4.0f;
        float rightY = y + thickness / 4.0f;
        path.lineTo(rightX, rightY);
        path.lineTo(right, y + halfThickness);
        path.lineTo(left, y + halfThickness);
        path.lineTo(left - thickness / 4.0f, rightY);
        path.lineTo(startX, startY);
        path.close();
    }

    /**
     * Lays out and paints the whole readout; it relies on refreshTime having filled the time
     * fields first.
     */
    private void drawTime(Canvas canvas, float density) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int displaySize = computeSize(size, canvasWidth, canvasHeight, density);

        float xPos = 0;
        float yPos = 0;

        // Pixel width of the whole readout including the slant, used only to align it
        // horizontally.
        float displayWidth = displaySize * getDigitWidthFactor();
        // Space between neighbouring digits and colons, 0.18 of the height.
        float Xdistance = displaySize * 0.18f;
        int canvasGravity = gravity;
        // Low byte: 2 = right, 3 = center, anything else = left.
        switch (canvasGravity & 0xff) {
            case 2:
                // The right edge of the readout, slant included, sits margin × density pixels
                // inside the canvas edge.
                xPos = canvasWidth - displayWidth - margin * density;
                break;
            case 3:
                xPos = (canvasWidth - displayWidth) / 2.0f;
                break;
            default:
                xPos = margin * density;
        }
        // Second byte: 2 = bottom, 3 = center, anything else = top.
        switch (canvasGravity & 0xff00) {
            case 0x200:
                yPos = canvasHeight - displaySize - margin * density;
                break;
            case 0x300:
                yPos = (canvasHeight - displaySize) / 2f;
                break;
            default:
                yPos = margin * density;
        }

        // Cleared here so segments from the previous frame are not drawn again.
        litPath.reset();
        unlitPath.reset();

        if (format == 0) {
            // Each call returns the width it used, and adding the gap gives the next item's left
            // edge. At height 100 starting from 0, the digits start at 0 and 70, the colon at 140
            // and the last digits at 171 and 241, ending at 293, which matches 2.93.
            xPos = xPos + drawDigit(xPos, yPos, displaySize, hour / 10) + Xdistance;
            xPos = xPos + drawDigit(xPos, yPos, displaySize, hour % 10) + Xdistance;
            // The colon is lit only during the first 500 ms of each second, so it blinks once per
            // second.
            xPos = xPos + addColon(xPos, yPos, displaySize, (millisecond < 500)) + Xdistance;
            xPos = xPos + drawDigit(xPos, yPos, displaySize, minute / 10) + Xdistance;
            xPos += drawDigit(xPos, yPos, displaySize, minute % 10);
        } else if (format == 1) {
            xPos = xPos + drawDigit(xPos, yPos, displaySize, hour / 10) + Xdistance;
            xPos = xPos + drawDigit(xPos, yPos, displaySize, hour % 10) + Xdistance;
            xPos = xPos + addColon(xPos, yPos, displaySize, true) + Xdistance;
            xPos = xPos + drawDigit(xPos, yPos, displaySize, minute / 10) + Xdistance;
            xPos = xPos + drawDigit(xPos, yPos, displaySize, minute % 10) + Xdistance;
            xPos = xPos + addColon(xPos, yPos, displaySize, true) + Xdistance;
            xPos = xPos + drawDigit(xPos, yPos, displaySize, second / 10) + Xdistance;
            xPos += drawDigit(xPos, yPos, displaySize, second % 10);
        }


        // 5 degree to radians.
        float alpha = 0.08726646f;
        // Italic digital clock.
        float shear = (float) Math.tan(0.0 - alpha);
        // The paths were built unslanted; skewing maps x to x + shear·y with shear about −0.0875.
        // The translate then adds −shear·(yPos + displaySize), so the bottom edge keeps its
        // laid-out x and the top leans right by about 0.0875 × displaySize, the extra width
        // getDigitWidthFactor reserves.
        canvas.skew(shear, 0);
        // Shift back so the slanted digits stay in place.
        canvas.translate(-shear * (yPos + displaySize), 0);

        paint.setAntiAlias(true);
        // Unlit first, then lit on top, then an outline of the lit segments only; any layer whose
        // colour is transparent is skipped.
        if (unlitColor != Color.TRANSPARENT) {
            paint.setColor(unlitColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(unlitPath, paint);
        }
        if (litColor != Color.TRANSPARENT) {
            paint.setColor(litColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(litPath, paint);
        }
        if (strokeColor != Color.TRANSPARENT) {
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            // Width 1 is in canvas units and is not scaled by density.
            paint.setStrokeWidth(1f);
            canvas.drawPath(litPath, paint);
        }
    }

    /**
     * Turns the requested size into a pixel digit height clamped to 8–400 × density. Example with
     * size 0, a 1080×300 canvas, density 2 and margin 8: 300 − 32 = 268, and 268 × 3.0175 ≈ 809
     * fits in 1048, so 268 is kept; a 600-wide canvas would give 568 / 3.0175 ≈ 188.
     */
    private int computeSize(int size, int canvasWidth, int canvasHeight, float density) {
        int rSize = size;
        if (rSize <= 0) {
            // Fill the canvas height inside the margins.
            rSize = (int) (canvasHeight - margin * density * 2.0f);
            // Raised before the width fit; the same floor is applied again below, because
            // shrinking to fit the width can drop under it.
            if (rSize < (8 * density)) {
                rSize = (int) (8 * density);
            }
            // Shrink to fit the canvas width inside the margins.
            float widthFactor = getDigitWidthFactor();
            if ((rSize * widthFactor) > (canvasWidth - margin * density * 2.0f)) {
                rSize = (int) ((canvasWidth - margin * density * 2.0f) / widthFactor);
            }
        } else {
            // An explicit size is scaled by density and is not fitted to the canvas, only clamped.
            rSize = (Math.round(size * density));
        }
        if (rSize < (8 * density)) {
            rSize = (int) (8 * density);
        }
        // Upper bound of 400 × density, for example 800 px at density 2.
        if (rSize > (400 * density)) {
            rSize = (int) (400 * density);
        }

        return rSize;
    }
}
