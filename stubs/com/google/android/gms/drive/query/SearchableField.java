// Stands in for com.google.android.gms.drive.query.SearchableField (play-services-drive): metadata fields a query can test.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Function;

public final class SearchableField<T> {
    /**
     * Only TITLE and TRASHED exist here, while the real class also offers MIME_TYPE and STARRED.
     */
    public static final SearchableField<String> TITLE = new SearchableField<>(Metadata::getTitle);
    public static final SearchableField<Boolean> TRASHED = new SearchableField<>(Metadata::isTrashed);

    final Function<Metadata, T> value;

    private SearchableField(Function<Metadata, T> value) {
        this.value = value;
    }
}
