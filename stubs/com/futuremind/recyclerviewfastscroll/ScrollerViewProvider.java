/*
 * Stand-in for the futuremind fast scroller's view provider (not served): the handle's look.
 */
package com.futuremind.recyclerviewfastscroll;

public abstract class ScrollerViewProvider {
}
