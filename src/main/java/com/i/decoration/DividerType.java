/*
 * Divider drawing modes, chosen once in the decoration's constructor.
 */
package com.i.decoration;

public enum DividerType {
  DRAWABLE,PAINT,COLOR
}
