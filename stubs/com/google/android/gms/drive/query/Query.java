// Stands in for com.google.android.gms.drive.query.Query (play-services-drive): filters (all must hold) and a sort order.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    /** The items that pass every filter, in the sort order. */
    public List<Metadata> apply(List<Metadata> items) {
        List<Metadata> result = new ArrayList<>();
        for (Metadata m : items) {
            boolean ok = true;
            for (Filter f : filters) {
                ok &= f.test.test(m);
            }
            if (ok) {
                result.add(m);
            }
        }
        // Without a sort order the matches keep the input order, whereas the real Query is never
        // run over a list passed in but by Google Play services.
        if (sortOrder != null && sortOrder.order != null) {
            result.sort(sortOrder.order);
        }
        return result;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }
}
