package com.sytetro.lite.widget;

/**
 * One key tap on the widget's numeric pad.
 */
public interface PadKey {}
