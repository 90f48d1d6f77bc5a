package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

/** Represents a group of one or more PageElement objects that define their coordinates relative to the current drawing area. */
public class AreaGroup extends Group implements IArea, ICoordinate {
    private float height;
    private float width;
    private static final String[] names = new String[2];

    // Decodes the exception messages.
    static {
        int index = 0;
        int length = "".length();
        int start = -1;
        char partLength = '!';
        while (true) {
            int from = start + 1;
            String name = decodeAreaChars(79,
                    toAreaKeyChars(""));
            int next = index + 1;
            names[index] = name;
            start = partLength + from;
            if (start >= length) {
                break;
            }
            partLength = ""
                    .charAt(start);
            index = next;
        }
    }

    /** Initializes a new instance of the AreaGroup class. 
        @param width The width of the area.
        @param height The height of the area.
    */
    public AreaGroup(float width, float height) {
        this.width = width;
        this.height = height;
    }

    private static String decodeAreaChars(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] = (char) (71 ^ key ^ chars[index]);
                    break;
                case 1:
                    chars[index] = (char) (81 ^ key ^ chars[index]);
                    break;
                case 2:
                    chars[index] = (char) (18 ^ key ^ chars[index]);
                    break;
                case 3:
                    chars[index] = (char) (74 ^ key ^ chars[index]);
                    break;
                case 4:
                    chars[index] = (char) (54 ^ key ^ chars[index]);
                    break;
                case 5:
                    chars[index] = (char) (65 ^ key ^ chars[index]);
                    break;
                default:
                    chars[index] = (char) (24 ^ key ^ chars[index]);
            }
        }

        return ((new String(chars))).intern();
    }

    private static char[] toAreaKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 24;
        }

        return chars;
    }

    /** The height of the area. */
    @Override
    public float getHeight() {
        return height;
    }

    /** The width of the area. */
    @Override
    public float getWidth() {
        return width;
    }

    /** The x coordinate of the object. */
    @Override
    public float getX() {
        return 0.0F;
    }

    /** The y coordinate of the object. */
    @Override
    public float getY() {
        return 0.0F;
    }

    /** The height of the area. 
        @param value (float) The height of the area.
    */
    @Override
    public void setHeight(float value) {
        height = value;
    }

    /** The width of the area. 
        @param value (float) The width of the area.
    */
    @Override
    public void setWidth(float value) {
        width = value;
    }

    /** The x coordinate of the object; cannot be set. 
        @param value (float)
        The x coordinate of the object.
    */
    @Override
    public void setX(float value) {

        throw new GeneratorException(names[0]);
    }

    /** The y coordinate of the object; cannot be set. 
        @param value (float)
        The y coordinate of the object.
    */
    @Override
    public void setY(float value) {

        throw new GeneratorException(names[1]);
    }
}
