// Stand-in for ORMLite (served, but without the member names this code calls): a table read from the annotations.
package com.j256.ormlite.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableInfo<T> {

    /** One @DatabaseField of the class. */
    public static class Column {
        final Field field;
        final String name;
        final DataType type;
        final boolean id;
        final boolean canBeNull;

        Column(Field field, DatabaseField annotation) throws SQLException {
            this.field = field;
            this.name = annotation.columnName().isEmpty() ? field.getName() : annotation.columnName();
            this.type = annotation.dataType();
            this.id = annotation.id();
            this.canBeNull = annotation.canBeNull();
            field.setAccessible(true);
            Class<?> c = field.getType();
            // Fields without an explicit dataType may only be String, Integer, Long or Boolean,
            // boxed or primitive, in this stub; ORMLite itself also maps types such as Date,
            // double, float, short, byte and enums, which this stub rejects with SQLException.
            if (type == DataType.UNKNOWN && c != String.class && c != Long.class && c != long.class
                    && c != Integer.class && c != int.class && c != Boolean.class && c != boolean.class) {
                throw new SQLException("Unsupported type " + c.getName() + " of field " + field.getName());
            }
        }

        String sqlType() {
            if (type == DataType.SERIALIZABLE) return "BLOB";
            return type == DataType.UNKNOWN && field.getType() == String.class ? "TEXT" : "INTEGER";
        }
    }

    private final Class<T> dataClass;
    private final String table;
    private final List<Column> columns = new ArrayList<Column>();
    private Column idColumn;

    public TableInfo(Class<T> dataClass) throws SQLException {
        this.dataClass = dataClass;
        DatabaseTable annotation = dataClass.getAnnotation(DatabaseTable.class);
        String name = annotation == null ? "" : annotation.tableName();
        table = quote(name.isEmpty() ? dataClass.getSimpleName().toLowerCase() : name);
        for (Class<?> c = dataClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                DatabaseField fieldAnnotation = field.getAnnotation(DatabaseField.class);
                if (fieldAnnotation != null) {
                    Column column = new Column(field, fieldAnnotation);
                    columns.add(column);
                    if (column.id) idColumn = column;
                }
            }
        }
        if (columns.isEmpty()) throw new SQLException("No @DatabaseField in " + dataClass.getName());
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    public String getTable() {
        return table;
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            Column c = columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(c.name)).append(' ').append(c.sqlType());
            if (c.id) sql.append(" PRIMARY KEY");
            if (!c.canBeNull) sql.append(" NOT NULL");
        }
        return sql.append(')').toString();
    }

    public String insertOrReplaceSql() {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Column c : columns) {
            names.append(names.length() == 0 ? "" : ", ").append(quote(c.name));
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        return "INSERT OR REPLACE INTO " + table + " (" + names + ") VALUES (" + marks + ")";
    }

    /** WHERE clause on the id column, with one parameter. */
    public String whereId() throws SQLException {
        if (idColumn == null) throw new SQLException("No id field in " + dataClass.getName());
        return quote(idColumn.name) + " = ?";
    }

    /** Binds every column of the row, in the order of insertOrReplaceSql. */
    public void bindRow(SQLiteStatement statement, T row) throws SQLException {
        try {
            for (int i = 0; i < columns.size(); i++) {
                Column c = columns.get(i);
                Object value = c.field.get(row);
                int index = i + 1;
                if (value == null) {
                    statement.bindNull(index);
                } else if (c.type == DataType.SERIALIZABLE) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    out.writeObject(value);
                    out.close();
                    statement.bindBlob(index, bytes.toByteArray());
                } else if (value instanceof Date) {
                    statement.bindLong(index, ((Date) value).getTime());
                } else if (value instanceof Boolean) {
                    statement.bindLong(index, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    statement.bindLong(index, ((Number) value).longValue());
                } else {
                    statement.bindString(index, value.toString());
                }
            }
        } catch (Exception e) {
            throw new SQLException("Cannot store " + row, e);
        }
    }

    /** Builds a row object from the cursor's current row. */
    public T readRow(Cursor cursor) throws SQLException {
        try {
            Constructor<T> constructor = dataClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T row = constructor.newInstance();
            for (Column c : columns) {
                int index = cursor.getColumnIndexOrThrow(c.name);
                if (cursor.isNull(index)) continue;
                Class<?> type = c.field.getType();
                Object value;
                if (c.type == DataType.SERIALIZABLE) {
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(index)));
                    value = in.readObject();
                    in.close();
                } else if (c.type == DataType.DATE_LONG) {
                    value = new Date(cursor.getLong(index));
                } else if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == Boolean.class || type == boolean.class) {
                    value = cursor.getLong(index) != 0;
                } else if (type == Integer.class || type == int.class) {
                    value = cursor.getInt(index);
                } else {
                    value = cursor.getLong(index);
                }
                c.field.set(row, value);
            }
            return row;
        } catch (Exception e) {
            throw new SQLException("Cannot read a row of " + table, e);
        }
    }
}
