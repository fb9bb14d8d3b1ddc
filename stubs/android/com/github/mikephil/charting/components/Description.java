/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): the chart's description
 * text. The screens only switch it off, so it is never drawn here.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
