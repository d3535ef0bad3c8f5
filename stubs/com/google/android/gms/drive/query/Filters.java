// Stands in for com.google.android.gms.drive.query.Filters (play-services-drive): builds conditions on metadata fields.
package com.google.android.gms.drive.query;

import java.util.Objects;

public class Filters {
    public static <T> Filter eq(final SearchableField<T> field, final T value) {
        return new Filter(m -> Objects.equals(field.value.apply(m), value));
    }
}
