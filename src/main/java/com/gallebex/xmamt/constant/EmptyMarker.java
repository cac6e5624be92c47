/*
 * Declares an empty marker interface with no constants or methods.
 */
package com.gallebex.xmamt.constant;

public interface EmptyMarker {
}
