/*
 * Declares an empty public class with no fields or methods.
 */
package com.jallefen.whiteboard.graphical.pen;

public class BallPenConfig {
}
