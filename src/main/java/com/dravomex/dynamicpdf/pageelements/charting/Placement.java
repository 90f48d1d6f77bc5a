package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class Placement extends Enums {

public static final int AUTO_VALUE = 0;
public static final int ABOVE_VALUE = 1;
public static final int BELOW_VALUE = 2;
public static final int LEFT_VALUE = 3;
public static final int RIGHT_VALUE = 4;
public static final int CENTER_VALUE = 5;

private static final String[] names;

// decodes the enumeration names from two length-prefixed tables
static {
int index2 = -1;
char length2 = '\u0006';
String[] decoded = new String[6]; java.util.Arrays.fill(decoded, "");
int total1 = "".length();
int count = 0;
char length1 = '\u0006';
int index1 = -1;
int next;
while (true) {
int start = index1 + 1;
String s = decode(83, toChars(""));
next = count + 1;
decoded[count] = s;
index1 = length1 + start;
if (index1 >= total1) {
break;
}
length1 = "".charAt(index1);
count = next;
}
int total2 = "".length();
while (true) {
index2++;
String s = decode(116, toChars(""));
int following = next + 1;
decoded[next] = s;
index2 += length2;
if (index2 >= total2) {
break;
}
length2 = "".charAt(index2);
next = following;
}
names = decoded;
}

public static final Placement AUTO = new Placement(AUTO_VALUE);
public static final Placement ABOVE = new Placement(ABOVE_VALUE);
public static final Placement BELOW = new Placement(BELOW_VALUE);
public static final Placement LEFT = new Placement(LEFT_VALUE);
public static final Placement RIGHT = new Placement(RIGHT_VALUE);
public static final Placement CENTER = new Placement(CENTER_VALUE);

private int value;

private static char[] toChars(String s) {
char[] chars = s.toCharArray();
if(chars.length == 1) chars[0] ^= 18;
return chars;

}

private static String decode(int num, char[] chars) {
final int len = chars.length;
final int key6 = 18;
final int key1 = 19;
final int key2 = 84;
final int key3 = 78;
final int key5 = 101;
final int key4 = 119;
final int key0 = 54;
for(int n = 0; n < len; n++) {
int x;
switch(n % 7){
case 0 : x = key0; break;
case 1 : x = key1; break;
case 2 : x = key2; break;
case 3 : x = key3; break;
case 4 : x = key4; break;
case 5 : x = key5; break;
default : x = key6;
}
chars[n] = (char)(num ^ x ^ chars[n]);
}
return (new String(chars)).intern();

}

private Placement(int value) {
super(value);

}

public boolean equals(Object object) {
return ((object instanceof Placement) && (((Placement) object).getValue() == getValue()));

}//equals(Object)

/**
 * Returns the name of this Placement enumeration.
 * 
 */
public String getName() {
String result = null;
switch(getValue()) {
case AUTO_VALUE : result = names[3];
                           break;
case ABOVE_VALUE : result = names[0];
                           break;
case BELOW_VALUE : result = names[2];
                           break;
case LEFT_VALUE : result = names[5];
                           break;
case RIGHT_VALUE : result = names[1];
                           break;
case CENTER_VALUE : result = names[4];
                           break;
default : result = String.valueOf(getValue());

}		return result;

}//getName()

/**
 * Returns the String representation of this Placement enumeration.
 * 
 */
public String toString() {
return getName();

}

}
