/*
 * Collects one CFF dict entry at a time. reset clears the count and operator before each entry;
 * old values stay in the operand array, and only the first count of them are valid.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The operands of a CFF dictionary entry (at most 48) and its operator; -1 while no operator
 * has been read.
 */
public class OperandStack {

	private final int[] operands = new int[48];
	private byte count;
	private int operator = -1;

	void reset() {
		count = 0;
		operator = -1;
	}

	int[] getOperands() {
		return operands;
	}

	byte getCount() {
		return count;
	}

	void setCount(byte count) {
		this.count = count;
	}

	int getOperator() {
		return operator;
	}

	void setOperator(int operator) {
		this.operator = operator;
	}
}
