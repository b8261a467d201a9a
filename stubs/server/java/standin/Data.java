// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * The stand-in's data: in-memory tables loaded from {@code data/<table>.tsv}.
 *
 * <p>File format: UTF-8, the first line the tab-separated column names, then one row a line;
 * blank lines are skipped, missing trailing fields are empty.
 *
 * <p>Every server start loads a fresh copy, and changes stay in memory. Rows handed out are
 * copies (a {@link LinkedHashMap} with every column of the table, in header order), so change
 * the data through {@link #add}, {@link #update}, {@link #delete} and {@link #clear}. All methods
 * are thread-safe. Naming a table that does not exist throws {@link IllegalArgumentException},
 * except {@link #createTable}.
 */
public final class Data {
    private static final class Table {
        final List<String> columns = new ArrayList<>();
        final List<Map<String, String>> rows = new ArrayList<>();
    }

    private final Map<String, Table> tables = new TreeMap<>();

    /** Loads every {@code *.tsv} in a folder; the file name less {@code .tsv} is the table name. */
    public static Data load(Path dir) {
        Data data = new Data();
        if (!Files.isDirectory(dir)) {
            return data;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.tsv")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                data.loadTable(name.substring(0, name.length() - 4), Files.readAllLines(file, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data in " + dir, e);
        }
        return data;
    }

    private void loadTable(String name, List<String> lines) {
        Table t = new Table();
        boolean header = true;
        for (String line : lines) {
            if (header) {
                for (String col : line.replace("\uFEFF", "").split("\t", -1)) {
                    t.columns.add(col.trim());
                }
                header = false;
                continue;
            }
            if (line.isBlank()) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < t.columns.size(); i++) {
                row.put(t.columns.get(i), i < fields.length ? fields[i] : "");
            }
            t.rows.add(row);
        }
        tables.put(name, t);
    }

    /** Builds an ordered row from name/value pairs: {@code Data.row("COL1", "a", "COL2", "b")}. */
    public static Map<String, String> row(String... namesAndValues) {
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("row() takes name/value pairs");
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    /** Creates an empty table (no-op when it exists already). */
    public synchronized void createTable(String table, String... columns) {
        if (!tables.containsKey(table)) {
            Table t = new Table();
            t.columns.addAll(List.of(columns));
            tables.put(table, t);
        }
    }

    /** All rows of a table (copies). */
    public synchronized List<Map<String, String>> rows(String table) {
        return find(table, r -> true);
    }

    /** The rows whose column equals the value (copies). */
    public synchronized List<Map<String, String>> find(String table, String column, String value) {
        return find(table, r -> Objects.equals(r.get(column), value));
    }

    /** The rows that match (copies). */
    public synchronized List<Map<String, String>> find(String table, Predicate<Map<String, String>> where) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : get(table).rows) {
            if (where.test(r)) {
                out.add(new LinkedHashMap<>(r));
            }
        }
        return out;
    }

    /** The first row whose column equals the value (a copy), or {@code null}. */
    public synchronized Map<String, String> first(String table, String column, String value) {
        List<Map<String, String>> found = find(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Appends a row. Columns the table lacks are added to it (empty in the other rows); columns
     * the row lacks are empty.
     */
    public synchronized void add(String table, Map<String, String> row) {
        Table t = get(table);
        for (String col : row.keySet()) {
            if (!t.columns.contains(col)) {
                t.columns.add(col);
                for (Map<String, String> r : t.rows) {
                    r.put(col, "");
                }
            }
        }
        Map<String, String> copy = new LinkedHashMap<>();
        for (String col : t.columns) {
            String v = row.get(col);
            copy.put(col, v == null ? "" : v);
        }
        t.rows.add(copy);
    }

    /** Sets the given columns in every row whose column equals the value; returns how many rows. */
    public synchronized int update(String table, String column, String value, Map<String, String> changes) {
        Table t = get(table);
        for (String col : changes.keySet()) {
            if (!t.columns.contains(col)) {
                throw new IllegalArgumentException("table " + table + " has no column " + col);
            }
        }
        int n = 0;
        for (Map<String, String> r : t.rows) {
            if (Objects.equals(r.get(column), value)) {
                changes.forEach((k, v) -> r.put(k, v == null ? "" : v));
                n++;
            }
        }
        return n;
    }

    /** Removes every row whose column equals the value; returns how many rows. */
    public synchronized int delete(String table, String column, String value) {
        Table t = get(table);
        int before = t.rows.size();
        t.rows.removeIf(r -> Objects.equals(r.get(column), value));
        return before - t.rows.size();
    }

    /** Removes every row of a table (its columns stay). */
    public synchronized void clear(String table) {
        get(table).rows.clear();
    }

    private Table get(String table) {
        Table t = tables.get(table);
        if (t == null) {
            throw new IllegalArgumentException("the stand-in has no table '" + table + "' (tables: " + tables.keySet() + ")");
        }
        return t;
    }
}
