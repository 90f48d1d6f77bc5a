package com.cyvotra.fast.recharge.model;

/** A DTH channel pack: the same fields as a DTH plan. */
public class ModelChannelDTH extends ModelPlanSubDTH {
}
