package com.xiaomi.passport.jsb;

import android.os.Parcelable;

import jsb.JsbHandler;

/**
 * Used when a {@link JsbHandler} needs to
 * implement {@link Parcelable}.
 */
public abstract class ParcelablePassportJsbMethod extends JsbHandler implements Parcelable {}
