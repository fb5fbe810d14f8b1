/*
 * Reads the typed selectedItems list from a bundle; an absent key gives null.
 */
package com.velmetra.libs.compat;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableListCompat {
    public static ArrayList<Parcelable> readSelectedItems(Bundle bundle) {
        return bundle.getParcelableArrayList("selectedItems", Parcelable.class);
    }
}
