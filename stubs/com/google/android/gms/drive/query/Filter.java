// Stands in for com.google.android.gms.drive.query.Filter (play-services-drive): a condition on an item's metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Predicate;

public final class Filter {
    final Predicate<Metadata> test;

    Filter(Predicate<Metadata> test) {
        this.test = test;
    }
}
