// Stands in for com.google.android.gms.drive.query.SortOrder (play-services-drive): the order of a query's answer.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public class SortOrder {
    final Comparator<Metadata> order;

    private SortOrder(Comparator<Metadata> order) {
        this.order = order;
    }

    public static class Builder {
        private Comparator<Metadata> order;

        /**
         * Only descending sorts exist here; the real builder also has addSortAscending.
         */
        public Builder addSortDescending(SortableField field) {
            Comparator<Metadata> next = field.order.reversed();
            order = order == null ? next : order.thenComparing(next);
            return this;
        }

        public SortOrder build() {
            return new SortOrder(order);
        }
    }
}
