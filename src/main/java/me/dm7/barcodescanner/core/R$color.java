/*
 * Android resource IDs naming the viewfinder border, laser and mask colours.
 */
package me.dm7.barcodescanner.core;

public final class R$color {
  public static final int viewfinder_border = 0x7f060193;

  public static final int viewfinder_laser = 0x7f060194;

  public static final int viewfinder_mask = 0x7f060195;
}
