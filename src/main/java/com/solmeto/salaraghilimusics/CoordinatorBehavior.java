/*
 * Declares an empty CoordinatorLayout behavior that keeps all inherited default handling.
 */
package com.solmeto.salaraghilimusics;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CoordinatorBehavior extends CoordinatorLayout.Behavior {
}
