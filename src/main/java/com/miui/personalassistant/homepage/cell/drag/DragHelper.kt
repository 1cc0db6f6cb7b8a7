/*
 * Declares DragHelper, an empty class with no members.
 */
package com.miui.personalassistant.homepage.cell.drag

class DragHelper
