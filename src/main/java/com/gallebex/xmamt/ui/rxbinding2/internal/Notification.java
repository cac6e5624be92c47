/*
 * Single-constant enum used as a shared marker value.
 */
package com.gallebex.xmamt.ui.rxbinding2.internal;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum Notification {
  INSTANCE
}
