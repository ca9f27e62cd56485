// Stand-in for the image slider library's SliderAnimations (the library is not served).
package com.smarteist.autoimageslider;

/**
 * How one page replaces the next. SIMPLETRANSFORMATION is the pager's plain sideways slide.
 */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
