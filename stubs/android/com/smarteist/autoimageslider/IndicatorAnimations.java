// Stand-in for the image slider library's IndicatorAnimations (the library is not served).
package com.smarteist.autoimageslider;

/**
 * How the page indicator moves between pages.
 */
public enum IndicatorAnimations {
    THIN_WORM
}
