// Stand-in for Realm's io.realm.RealmQuery: Realm's native library cannot load on this JVM; a query over the
// in-memory store's rows of one class, reading the model's declared fields by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Filters and orders the rows of one class as each call is made; numbers compare by value whatever their boxed type.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> mClass;
    private final List<E> mRows;

    RealmQuery(Class<E> clazz, List<E> rows) {
        mClass = clazz;
        mRows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return keepEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return keepEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return keepEqual(fieldName, value);
    }

    /**
     * Stable sort on a Comparable field; nulls come first in ascending order.
     */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = field(fieldName);
        Comparator<Object> natural = (a, b) -> a instanceof Number
                ? compare((Number) a, (Number) b) : ((Comparable<Object>) a).compareTo(b);
        Comparator<E> order = Comparator.comparing(row -> read(row, field), Comparator.nullsFirst(natural));
        mRows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(new ArrayList<>(mRows));
    }

    public E findFirst() {
        return mRows.isEmpty() ? null : mRows.get(0);
    }

    public long count() {
        return mRows.size();
    }

    /**
     * Largest value of a number field among the rows (Long for whole numbers, Double otherwise), or null if none.
     */
    public Number max(String fieldName) {
        Field field = field(fieldName);
        Number max = null;
        for (E row : mRows) {
            Number value = (Number) read(row, field);
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return isFloating(max) ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    private RealmQuery<E> keepEqual(String fieldName, Object value) {
        Field field = field(fieldName);
        mRows.removeIf(row -> {
            Object stored = read(row, field);
            return stored instanceof Number && value instanceof Number
                    ? compare((Number) stored, (Number) value) != 0 : !Objects.equals(stored, value);
        });
        return this;
    }

    /**
     * The declared field of this class or a superclass, private ones included.
     */
    private Field field(String fieldName) {
        for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + mClass.getSimpleName());
    }

    static Object read(Object row, Field field) {
        try {
            field.setAccessible(true);
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int compare(Number a, Number b) {
        return isFloating(a) || isFloating(b)
                ? Double.compare(a.doubleValue(), b.doubleValue()) : Long.compare(a.longValue(), b.longValue());
    }

    private static boolean isFloating(Number n) {
        return n instanceof Double || n instanceof Float;
    }
}
