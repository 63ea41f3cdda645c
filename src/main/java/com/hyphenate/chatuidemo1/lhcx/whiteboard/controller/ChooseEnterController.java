/*
 * Declares an empty controller class with no fields or methods.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

public class ChooseEnterController {
}
