// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A query over stored objects: conditions are joined by AND, or() separates alternatives (AND binds
 * tighter). A field name may be a path through links and lists ("employees.value"); a condition on
 * a path holds when any value reached holds it. Case.INSENSITIVE compares with full Unicode case folding.
 */
public class RealmQuery<E> {

    /** Where the candidate objects come from, read afresh on each run. */
    interface Source<E> {
        List<E> items();
    }

    private static final Object OR = new Object();

    private final Realm realm;
    private final Source<E> source;
    private final List<Object> terms = new ArrayList<Object>();

    RealmQuery(Realm realm, Source<E> source) {
        this.realm = realm;
        this.source = source;
    }

    static <E extends RealmModel> RealmQuery<E> ofClass(Realm realm, final Class<E> clazz) {
        return new RealmQuery<E>(realm, new Source<E>() {
            @Override
            public List<E> items() {
                return InMemoryStore.all(clazz);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        // A field name is checked only when the query runs and reaches a candidate object, so with
        // no stored objects a bad name never throws; Realm checks the name as soon as the
        // condition is added.
        terms.add(new Condition(fieldName, false, value, Case.SENSITIVE));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        terms.add(new Condition(fieldName, false, value, Case.SENSITIVE));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        terms.add(new Condition(fieldName, false, value, Case.SENSITIVE));
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        terms.add(new Condition(fieldName, true, value, casing));
        return this;
    }

    public RealmQuery<E> or() {
        terms.add(OR);
        return this;
    }

    /** The first matching object, or null. */
    public E findFirst() {
        List<E> found = run();
        E first = found.isEmpty() ? null : found.get(0);
        RealmObject.own(first, realm);
        return first;
    }

    /** Live results of this query. */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, this, null, Sort.ASCENDING);
    }

    /** Live results of this query sorted ascending by a field. */
    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    /** Live results of this query sorted by a field. */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<E>(realm, this, fieldName, sortOrder);
    }

    /** Runs the query now. */
    List<E> run() {
        List<List<Condition>> alternatives = new ArrayList<List<Condition>>();
        List<Condition> current = new ArrayList<Condition>();
        for (Object term : terms) {
            if (term == OR) {
                if (current.isEmpty()) {
                    throw new UnsupportedOperationException("Missing left-hand side of OR");
                }
                alternatives.add(current);
                current = new ArrayList<Condition>();
            } else {
                current.add((Condition) term);
            }
        }
        if (current.isEmpty() && !alternatives.isEmpty()) {
            throw new UnsupportedOperationException("Missing right-hand side of OR");
        }
        alternatives.add(current);

        List<E> found = new ArrayList<E>();
        for (E item : source.items()) {
            for (List<Condition> conditions : alternatives) {
                if (allHold(item, conditions)) {
                    found.add(item);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Sorts objects by the (single) value at a field path; nulls first when ascending. Strings
     * compare letters case-insensitively first, upper case ahead on ties (A < a < B < b).
     */
    static <E> void sort(List<E> items, final String fieldName, Sort sortOrder) {
        final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        Collections.sort(items, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                Object x = sortValue(a, fieldName);
                Object y = sortValue(b, fieldName);
                int result;
                if (x == null || y == null) {
                    result = x == null ? (y == null ? 0 : -1) : 1;
                } else if (x instanceof String && y instanceof String) {
                    result = ((String) x).compareToIgnoreCase((String) y);
                    if (result == 0) {
                        result = ((String) x).compareTo((String) y);
                    }
                } else {
                    result = ((Comparable) x).compareTo(y);
                }
                return sign * result;
            }
        });
    }

    private static Object sortValue(Object item, String fieldName) {
        List<Object> values = values(item, fieldName);
        Object value = values.isEmpty() ? null : values.get(0);
        if (value != null && !(value instanceof Comparable)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' cannot be sorted on.");
        }
        return value;
    }

    private static boolean allHold(Object item, List<Condition> conditions) {
        for (Condition condition : conditions) {
            if (!condition.holdsFor(item)) {
                return false;
            }
        }
        return true;
    }

    /** The values reached from an object along a field path; lists on the way fan out. */
    static List<Object> values(Object item, String path) {
        List<Object> out = new ArrayList<Object>();
        collect(item, path.split("\\."), 0, out);
        return out;
    }

    private static void collect(Object value, String[] parts, int index, List<Object> out) {
        if (index == parts.length) {
            out.add(value);
            return;
        }
        if (value == null) {
            return;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                collect(item, parts, index, out);
            }
            return;
        }
        Field field = InMemoryStore.field(value.getClass(), parts[index]);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + parts[index] + "' in class "
                    + value.getClass().getSimpleName());
        }
        collect(InMemoryStore.read(field, value), parts, index + 1, out);
    }

    /** One equalTo or contains condition. */
    private static final class Condition {
        final String fieldName;
        final boolean contains;
        final Object value;
        final Case casing;

        Condition(String fieldName, boolean contains, Object value, Case casing) {
            if (fieldName == null || fieldName.isEmpty()) {
                throw new IllegalArgumentException("Non-empty fieldname required.");
            }
            this.fieldName = fieldName;
            this.contains = contains;
            this.value = value;
            this.casing = casing == null ? Case.SENSITIVE : casing;
        }

        boolean holdsFor(Object item) {
            for (Object candidate : values(item, fieldName)) {
                if (matches(candidate)) {
                    return true;
                }
            }
            return false;
        }

        private boolean matches(Object candidate) {
            boolean insensitive = casing == Case.INSENSITIVE;
            if (contains) {
                if (!(candidate instanceof String) || value == null) {
                    return false;
                }
                String text = (String) candidate;
                String part = (String) value;
                if (insensitive) {
                    // Lowercasing with Locale.ROOT, like equalsIgnoreCase below, folds letters of
                    // any script, whereas Realm's case-insensitive matching only covers Latin-1
                    // letters, so non-Latin text can match here but not in Realm.
                    text = text.toLowerCase(Locale.ROOT);
                    part = part.toLowerCase(Locale.ROOT);
                }
                return text.contains(part);
            }
            if (value == null || candidate == null) {
                return value == candidate;
            }
            if (value instanceof String) {
                return candidate instanceof String
                        && (insensitive ? ((String) candidate).equalsIgnoreCase((String) value) : candidate.equals(value));
            }
            if (value instanceof Number) {
                return candidate instanceof Number && ((Number) candidate).longValue() == ((Number) value).longValue()
                        && ((Number) candidate).doubleValue() == ((Number) value).doubleValue();
            }
            return value.equals(candidate);
        }
    }
}
