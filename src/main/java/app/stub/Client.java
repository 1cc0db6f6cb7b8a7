/*
 * Declares one request call that takes a string key and an h_2 value and returns an ObjectNode.
 */
package app.stub;

import com.norsabex.android.sdk.a.h_2;

import app.bundle.ObjectNode;

public interface Client {
    ObjectNode request(String key, h_2 data);
}
