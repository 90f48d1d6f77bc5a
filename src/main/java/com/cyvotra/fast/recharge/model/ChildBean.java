package com.cyvotra.fast.recharge.model;

/** A child of the seller, as the outstanding screen lists it (the same fields as a child list row). */
public class ChildBean extends ChildListModel {
}
