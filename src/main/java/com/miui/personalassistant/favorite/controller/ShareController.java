/*
 * An empty public class with no fields or methods.
 */
package com.miui.personalassistant.favorite.controller;

public class ShareController {
}
